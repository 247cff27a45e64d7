/*
 * Registers the data-layer objects with Koin as singletons: each single block builds one instance
 * the first time it is requested, then hands that same instance to every later request in the same
 * container. Every constructor here takes one argument, supplied by get(), which Koin resolves by
 * the parameter's type from whatever definitions are loaded at that moment.
 */
package com.teltatia.menstruation

import com.teltatia.menstruation.data.repository.AllDiaryRepository
import com.teltatia.menstruation.data.repository.DiaryRepository
import com.teltatia.menstruation.data.repository.EarningsRecordRepository
import com.teltatia.menstruation.data.repository.FeedbackListRepository
import com.teltatia.menstruation.data.repository.FeedbackRepository
import com.teltatia.menstruation.data.repository.GoodsOrderRepository
import com.teltatia.menstruation.data.repository.GoodsPayRepository
import com.teltatia.menstruation.data.repository.GoodsRepository
import com.teltatia.menstruation.data.repository.HomeRepository
import com.teltatia.menstruation.data.repository.LuckyWheelRepository
import com.teltatia.menstruation.data.repository.MainRepository
import com.teltatia.menstruation.data.repository.MorningPayRepository
import com.teltatia.menstruation.data.repository.MorningRecordRepository
import com.teltatia.menstruation.data.repository.MorningRepository
import com.teltatia.menstruation.data.repository.NewGoodsDetailRepository
import com.teltatia.menstruation.data.repository.RemoteDataSource
import com.teltatia.menstruation.data.repository.SeckillGoodsDetailRepository
import com.teltatia.menstruation.data.repository.SignRepository
import com.teltatia.menstruation.data.repository.SplashRepository
import com.teltatia.menstruation.data.repository.SymptomRepository
import com.teltatia.menstruation.data.repository.VipGoodsDetailRepository
import com.teltatia.menstruation.data.repository.VipRepository
import com.teltatia.menstruation.data.repository.WithdrawRecordRepository
import com.teltatia.menstruation.data.repository.WithdrawRepository

import org.koin.core.module.Module

/**
 * Typed as a Module receiver lambda rather than a built Module, so it only takes effect once
 * applied to a Module, for example as the body passed to module { }. Because get() runs when an
 * instance is first created, the order of these lines does not matter. A missing definition for a
 * needed type fails at that first request, not here.
 */
val repositoryModule : Module.() -> Unit = {
    single { RemoteDataSource(get()) }
    single { MainRepository(get()) }
    single { GoodsRepository(get()) }
    single { HomeRepository(get()) }
    single { FeedbackRepository(get()) }
    single { FeedbackListRepository(get()) }
    single { SeckillGoodsDetailRepository(get()) }
    single { GoodsPayRepository(get()) }
    single { NewGoodsDetailRepository(get()) }
    single { SignRepository(get()) }
    single { EarningsRecordRepository(get()) }
    single { GoodsOrderRepository(get()) }
    single { LuckyWheelRepository(get())}
    single { WithdrawRepository(get()) }
    single { WithdrawRecordRepository(get()) }
    single { SplashRepository(get()) }
    single { DiaryRepository(get()) }
    single { SymptomRepository(get()) }
    single { AllDiaryRepository(get()) }
    single { MorningRepository(get()) }
    single { MorningPayRepository(get()) }
    single { MorningRecordRepository(get()) }
    single { VipRepository(get()) }
    single { VipGoodsDetailRepository(get()) }
}
