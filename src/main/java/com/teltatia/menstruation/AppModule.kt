/*
 * Declares the Koin modules the app loads: one registers a view model definition per screen, the
 * other registers the repositories and the remote data source as singles. Each definition lambda
 * runs with a Scope receiver and the caller's DefinitionParameters and passes both on to a named
 * definition or factory. The repository factories pull their constructor argument from that same
 * scope. This means dependencies are looked up only when an instance is first requested, not while
 * the module itself is being built.
 */
package com.teltatia.menstruation

import com.teltatia.menstruation.data.repository.AllDiaryRepository
import com.teltatia.menstruation.data.repository.GoodsRepository
import com.teltatia.menstruation.data.repository.HomeRepository
import com.teltatia.menstruation.data.repository.FeedbackRepository
import com.teltatia.menstruation.data.repository.FeedbackListRepository
import com.teltatia.menstruation.data.repository.SeckillGoodsDetailRepository
import com.teltatia.menstruation.data.repository.GoodsPayRepository
import com.teltatia.menstruation.data.repository.NewGoodsDetailRepository
import com.teltatia.menstruation.data.repository.VipRepository
import com.teltatia.menstruation.data.repository.VipGoodsDetailRepository
import com.teltatia.menstruation.data.repository.DiaryRepository
import com.teltatia.menstruation.data.repository.EarningsRecordRepository
import com.teltatia.menstruation.data.repository.GoodsOrderRepository
import com.teltatia.menstruation.data.repository.LuckyWheelRepository
import com.teltatia.menstruation.data.repository.MainRepository
import com.teltatia.menstruation.data.repository.MorningPayRepository
import com.teltatia.menstruation.data.repository.MorningRecordRepository
import com.teltatia.menstruation.data.repository.MorningRepository
import com.teltatia.menstruation.data.repository.RemoteDataSource
import com.teltatia.menstruation.data.repository.SignRepository
import com.teltatia.menstruation.data.repository.SplashRepository
import com.teltatia.menstruation.data.repository.SymptomRepository
import com.teltatia.menstruation.data.repository.WithdrawRecordRepository
import com.teltatia.menstruation.data.repository.WithdrawRepository
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * Koin creates viewModel definitions on request and keeps them in the requesting owner's Android
 * ViewModel store. An owner that survives a configuration change gets the same instance back,
 * while a new owner gets a fresh one.
 */
val viewModelModule = module {
    // Here, this is the Koin scope, used to resolve further dependencies. The parameter it holds
    // whatever parameters the injection site supplied, and is empty when the caller supplies none.
    viewModel { MainViewModelDefinition(this, it) }
    viewModel { HomeViewModelDefinition(this, it) }
    viewModel { GoodsViewModelDefinition(this, it) }
    viewModel { MyViewModelDefinition(this, it) }
    viewModel { SplashViewModelDefinition(this, it) }
    viewModel { FeedbackViewModelDefinition(this, it) }
    viewModel { FeedbackListViewModelDefinition(this, it) }
    viewModel { SeckillGoodsDetailViewModelDefinition(this, it) }
    viewModel { GoodsPayViewModelDefinition(this, it) }
    viewModel { NewGoodsDetailViewModelDefinition(this, it) }
    viewModel { SignViewModelDefinition(this, it) }
    viewModel { EarningsRecordViewModelDefinition(this, it) }
    viewModel { GoodsOrderViewModelDefinition(this, it) }
    viewModel { LuckyWheelViewModelDefinition(this, it) }
    viewModel { WithdrawViewModelDefinition(this, it) }
    viewModel { WithdrawRecordViewModelDefinition(this, it) }
    viewModel { DiaryViewModelDefinition(this, it) }
    viewModel { SymptomViewModelDefinition(this, it) }
    viewModel { AllDiaryViewModelDefinition(this, it) }
    viewModel { MorningViewModelDefinition(this, it) }
    viewModel { MorningPayViewModelDefinition(this, it) }
    viewModel { MorningRecordViewModelDefinition(this, it) }
    viewModel { VipViewModelDefinition(this, it) }
    viewModel { VipGoodsDetailViewModelDefinition(this, it) }
}

/**
 * A single keeps one instance for the whole Koin application. The first lookup builds it through
 * its factory, and every later lookup of that type receives the same object, so any state a
 * repository holds is shared app-wide.
 */
val repositoryModule = module {
    // The explicit type argument binds the definition under exactly that type.
    // RemoteDataSourceFactory takes nothing from the scope, so this single cannot fail for lack of
    // another definition.
    single<RemoteDataSource> { RemoteDataSourceFactory(this, it) }
    single<MainRepository> { MainRepositoryFactory(this, it) }
    single<SignRepository> { SignRepositoryFactory(this, it) }
    single<EarningsRecordRepository> { EarningsRecordRepositoryFactory(this, it) }
    single<GoodsOrderRepository> { GoodsOrderRepositoryFactory(this, it) }
    single<LuckyWheelRepository> { LuckyWheelRepositoryFactory(this, it) }
    single<WithdrawRepository> { WithdrawRepositoryFactory(this, it) }
    single<WithdrawRecordRepository> { WithdrawRecordRepositoryFactory(this, it) }
    single<SplashRepository> { SplashRepositoryFactory(this, it) }
    single<DiaryRepository> { DiaryRepositoryFactory(this, it) }
    single<SymptomRepository> { SymptomRepositoryFactory(this, it) }
    // The order of declarations inside the module does not affect resolution. Each factory's
    // scope.get() looks up its dependency only when the instance is first built, and it fails at
    // that moment if no loaded module defines the requested type.
    single<AllDiaryRepository> { AllDiaryRepositoryFactory(this, it) }
    single<MorningRepository> { MorningRepositoryFactory(this, it) }
    single<MorningPayRepository> { MorningPayRepositoryFactory(this, it) }
    single<MorningRecordRepository> { MorningRecordRepositoryFactory(this, it) }
    single<GoodsRepository> { GoodsRepositoryFactory(this, it) }
    single<HomeRepository> { HomeRepositoryFactory(this, it) }
    single<FeedbackRepository> { FeedbackRepositoryFactory(this, it) }
    single<FeedbackListRepository> { FeedbackListRepositoryFactory(this, it) }
    single<SeckillGoodsDetailRepository> { SeckillGoodsDetailRepositoryFactory(this, it) }
    single<GoodsPayRepository> { GoodsPayRepositoryFactory(this, it) }
    single<NewGoodsDetailRepository> { NewGoodsDetailRepositoryFactory(this, it) }
    single<VipRepository> { VipRepositoryFactory(this, it) }
    single<VipGoodsDetailRepository> { VipGoodsDetailRepositoryFactory(this, it) }
}

// Declared after the modules so that top-level initialization sees them
val appModule = listOf(viewModelModule, repositoryModule)
