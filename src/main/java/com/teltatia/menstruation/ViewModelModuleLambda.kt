/*
 * Registers the app's screen view models with Koin. When run with a Module, the object declares
 * one definition per view model class, 24 in all, and keeps no state between calls. Every block
 * takes the same steps in the same order. It takes a creator of type (Scope, DefinitionParameters)
 * -> T. It builds an unqualified BeanDefinition for the class and attaches the creator and the
 * Factory kind. It declares the definition in the module and then flags it as a ViewModel.
 */
package com.teltatia.menstruation

import com.teltatia.menstruation.ui.activity.alldiary.AllDiaryViewModel
import com.teltatia.menstruation.ui.activity.diary.DiaryViewModel
import com.teltatia.menstruation.ui.activity.earningRecord.EarningsRecordViewModel
import com.teltatia.menstruation.ui.activity.feedback.FeedbackViewModel
import com.teltatia.menstruation.ui.activity.feedbacklist.FeedbackListViewModel
import com.teltatia.menstruation.ui.activity.goodsOrder.GoodsOrderViewModel
import com.teltatia.menstruation.ui.activity.goodsPay.GoodsPayViewModel
import com.teltatia.menstruation.ui.activity.luckyWheel.LuckyWheelViewModel
import com.teltatia.menstruation.ui.activity.main.MainViewModel
import com.teltatia.menstruation.ui.activity.morning.MorningViewModel
import com.teltatia.menstruation.ui.activity.morningPay.MorningPayViewModel
import com.teltatia.menstruation.ui.activity.morningRecord.MorningRecordViewModel
import com.teltatia.menstruation.ui.activity.newGoodsDetail.NewGoodsDetailViewModel
import com.teltatia.menstruation.ui.activity.seckillGoodsDetail.SeckillGoodsDetailViewModel
import com.teltatia.menstruation.ui.activity.splash.SplashViewModel
import com.teltatia.menstruation.ui.activity.symptom.SymptomViewModel
import com.teltatia.menstruation.ui.activity.vip.VipViewModel
import com.teltatia.menstruation.ui.activity.vipGoodsDetail.VipGoodsDetailViewModel
import com.teltatia.menstruation.ui.activity.withdraw.WithdrawViewModel
import com.teltatia.menstruation.ui.activity.withdrawRecord.WithdrawRecordViewModel
import com.teltatia.menstruation.ui.fragment.goods.GoodsViewModel
import com.teltatia.menstruation.ui.fragment.home.HomeViewModel
import com.teltatia.menstruation.ui.fragment.my.MyViewModel
import com.teltatia.menstruation.ui.fragment.sign.SignViewModel

import kotlin.jvm.internal.Lambda

import org.koin.androidx.viewmodel.dsl.setIsViewModel
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.DefinitionFactory
import org.koin.core.definition.Kind
import org.koin.core.definition.Options
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope
import org.koin.core.module.Module

/**
 * Lambda<Unit>(1) sets the arity to one, which matches Function1<Module, Unit>. On the JVM that is
 * the same type as Module.() -> Unit, so this single instance can be passed wherever a module
 * declaration block is expected.
 */
internal object ViewModelModuleLambda : Lambda<Unit>(1), Function1<Module, Unit> {
    override fun invoke(module: Module) {
        // This one null value fills both the scope slot and the name slot of every BeanDefinition
        // below. Each view model therefore sits in the root scope and is looked up by its class
        // alone, so two definitions of one class could not be told apart.
        val qualifier: Qualifier? = null

        // The creator is the only code here that builds a MainViewModel. When a screen requests
        // MainViewModel, Koin finds this definition by class and calls mainViewModelCreator(scope,
        // params) with the parameters given at the lookup. Whatever that returns is the instance
        // handed back.
        val mainFunction: Function2<Scope, DefinitionParameters, MainViewModel> = mainViewModelCreator
        val mainFactory = DefinitionFactory
        // With the Factory kind, Koin caches nothing and runs the creator on every resolution. A
        // single instance per screen comes only from the Android ViewModelStore that holds what
        // was returned.
        val mainKind = Kind.Factory
        val mainDefinition = BeanDefinition<MainViewModel>(qualifier, qualifier, MainViewModel::class)
        // The creator and kind are set before the declaration below, so the module never holds
        // this definition without a way to build it.
        mainDefinition.definition = mainFunction
        mainDefinition.kind = mainKind
        // Options(false, false) keeps the definition lazy, so it is built only when first
        // requested, and it disallows override. A second MainViewModel definition in the same
        // module is therefore rejected with an error rather than silently replacing this one.
        module.declareDefinition(mainDefinition, Options(false, false))
        // This adds Koin's ViewModel attribute to the definition's own properties. It runs after
        // the declaration and changes the definition object itself, not the Options passed above.
        mainDefinition.setIsViewModel()

        // HomeViewModel comes from the fragment package but is declared exactly like the activity
        // view models. The lookup call, not this definition, decides whether the fragment or its
        // activity owns the instance.
        val homeFunction: Function2<Scope, DefinitionParameters, HomeViewModel> = homeViewModelCreator
        val homeFactory = DefinitionFactory
        val homeKind = Kind.Factory
        val homeDefinition = BeanDefinition<HomeViewModel>(qualifier, qualifier, HomeViewModel::class)
        homeDefinition.definition = homeFunction
        homeDefinition.kind = homeKind
        module.declareDefinition(homeDefinition, Options(false, false))
        homeDefinition.setIsViewModel()

        // GoodsViewModel follows the same steps. Its class is the whole lookup key, so only this
        // one definition may exist for it.
        val goodsFunction: Function2<Scope, DefinitionParameters, GoodsViewModel> = goodsViewModelCreator
        val goodsFactory = DefinitionFactory
        val goodsKind = Kind.Factory
        val goodsDefinition = BeanDefinition<GoodsViewModel>(qualifier, qualifier, GoodsViewModel::class)
        goodsDefinition.definition = goodsFunction
        goodsDefinition.kind = goodsKind
        module.declareDefinition(goodsDefinition, Options(false, false))
        goodsDefinition.setIsViewModel()

        // MyViewModel is another view model from the fragment package. It gets no scope of its
        // own, because the shared null qualifier places it in the root scope.
        val myFunction: Function2<Scope, DefinitionParameters, MyViewModel> = myViewModelCreator
        val myFactory = DefinitionFactory
        val myKind = Kind.Factory
        val myDefinition = BeanDefinition<MyViewModel>(qualifier, qualifier, MyViewModel::class)
        myDefinition.definition = myFunction
        myDefinition.kind = myKind
        module.declareDefinition(myDefinition, Options(false, false))
        myDefinition.setIsViewModel()

        // The splash screen's view model is registered like the others. Koin still builds nothing
        // here, because the lazy option defers construction until a screen first requests it.
        val splashFunction: Function2<Scope, DefinitionParameters, SplashViewModel> = splashViewModelCreator
        val splashFactory = DefinitionFactory
        val splashKind = Kind.Factory
        val splashDefinition = BeanDefinition<SplashViewModel>(qualifier, qualifier, SplashViewModel::class)
        splashDefinition.definition = splashFunction
        splashDefinition.kind = splashKind
        module.declareDefinition(splashDefinition, Options(false, false))
        splashDefinition.setIsViewModel()

        // FeedbackViewModel and FeedbackListViewModel below are different classes. With null
        // qualifiers, each needs its own definition and neither can stand in for the other.
        val feedbackFunction: Function2<Scope, DefinitionParameters, FeedbackViewModel> = feedbackViewModelCreator
        val feedbackFactory = DefinitionFactory
        val feedbackKind = Kind.Factory
        val feedbackDefinition = BeanDefinition<FeedbackViewModel>(qualifier, qualifier, FeedbackViewModel::class)
        feedbackDefinition.definition = feedbackFunction
        feedbackDefinition.kind = feedbackKind
        module.declareDefinition(feedbackDefinition, Options(false, false))
        feedbackDefinition.setIsViewModel()

        val feedbackListFunction: Function2<Scope, DefinitionParameters, FeedbackListViewModel> = feedbackListViewModelCreator
        val feedbackListFactory = DefinitionFactory
        val feedbackListKind = Kind.Factory
        val feedbackListDefinition = BeanDefinition<FeedbackListViewModel>(qualifier, qualifier, FeedbackListViewModel::class)
        feedbackListDefinition.definition = feedbackListFunction
        feedbackListDefinition.kind = feedbackListKind
        module.declareDefinition(feedbackListDefinition, Options(false, false))
        feedbackListDefinition.setIsViewModel()

        // The BeanDefinition call below wraps across two lines but takes the same three arguments
        // as every other block.
        val seckillGoodsDetailFunction: Function2<Scope, DefinitionParameters, SeckillGoodsDetailViewModel> = seckillGoodsDetailViewModelCreator
        val seckillGoodsDetailFactory = DefinitionFactory
        val seckillGoodsDetailKind = Kind.Factory
        val seckillGoodsDetailDefinition = BeanDefinition<SeckillGoodsDetailViewModel>(qualifier, qualifier,
            SeckillGoodsDetailViewModel::class)
        seckillGoodsDetailDefinition.definition = seckillGoodsDetailFunction
        seckillGoodsDetailDefinition.kind = seckillGoodsDetailKind
        module.declareDefinition(seckillGoodsDetailDefinition, Options(false, false))
        seckillGoodsDetailDefinition.setIsViewModel()

        // Every resolution runs goodsPayViewModelCreator again. Two owners that both request
        // GoodsPayViewModel each receive their own object and share no state through Koin.
        val goodsPayFunction: Function2<Scope, DefinitionParameters, GoodsPayViewModel> = goodsPayViewModelCreator
        val goodsPayFactory = DefinitionFactory
        val goodsPayKind = Kind.Factory
        val goodsPayDefinition = BeanDefinition<GoodsPayViewModel>(qualifier, qualifier, GoodsPayViewModel::class)
        goodsPayDefinition.definition = goodsPayFunction
        goodsPayDefinition.kind = goodsPayKind
        module.declareDefinition(goodsPayDefinition, Options(false, false))
        goodsPayDefinition.setIsViewModel()

        // NewGoodsDetailViewModel, SeckillGoodsDetailViewModel and VipGoodsDetailViewModel are
        // separate classes with separate creators. Any resemblance in their names has no effect on
        // lookup.
        val newGoodsDetailFunction: Function2<Scope, DefinitionParameters, NewGoodsDetailViewModel> = newGoodsDetailViewModelCreator
        val newGoodsDetailFactory = DefinitionFactory
        val newGoodsDetailKind = Kind.Factory
        val newGoodsDetailDefinition = BeanDefinition<NewGoodsDetailViewModel>(qualifier, qualifier,
            NewGoodsDetailViewModel::class)
        newGoodsDetailDefinition.definition = newGoodsDetailFunction
        newGoodsDetailDefinition.kind = newGoodsDetailKind
        module.declareDefinition(newGoodsDetailDefinition, Options(false, false))
        newGoodsDetailDefinition.setIsViewModel()

        // SignViewModel is the last of the four view models from the fragment package. The other
        // twenty come from activity packages.
        val signFunction: Function2<Scope, DefinitionParameters, SignViewModel> = signViewModelCreator
        val signFactory = DefinitionFactory
        val signKind = Kind.Factory
        val signDefinition = BeanDefinition<SignViewModel>(qualifier, qualifier, SignViewModel::class)
        signDefinition.definition = signFunction
        signDefinition.kind = signKind
        module.declareDefinition(signDefinition, Options(false, false))
        signDefinition.setIsViewModel()

        // EarningsRecordViewModel is declared as a factory with the ViewModel flag. Each request
        // runs its creator again, as for every other class here.
        val earningsRecordFunction: Function2<Scope, DefinitionParameters, EarningsRecordViewModel> = earningsRecordViewModelCreator
        val earningsRecordFactory = DefinitionFactory
        val earningsRecordKind = Kind.Factory
        val earningsRecordDefinition = BeanDefinition<EarningsRecordViewModel>(qualifier, qualifier,
            EarningsRecordViewModel::class)
        earningsRecordDefinition.definition = earningsRecordFunction
        earningsRecordDefinition.kind = earningsRecordKind
        module.declareDefinition(earningsRecordDefinition, Options(false, false))
        earningsRecordDefinition.setIsViewModel()

        // GoodsOrderViewModel resolves only under its exact class. Requesting a supertype would
        // not match this definition, because the primary type is the only key registered.
        val goodsOrderFunction: Function2<Scope, DefinitionParameters, GoodsOrderViewModel> = goodsOrderViewModelCreator
        val goodsOrderFactory = DefinitionFactory
        val goodsOrderKind = Kind.Factory
        val goodsOrderDefinition = BeanDefinition<GoodsOrderViewModel>(qualifier, qualifier, GoodsOrderViewModel::class)
        goodsOrderDefinition.definition = goodsOrderFunction
        goodsOrderDefinition.kind = goodsOrderKind
        module.declareDefinition(goodsOrderDefinition, Options(false, false))
        goodsOrderDefinition.setIsViewModel()

        // Whatever arguments LuckyWheelViewModel needs must come from the creator's Scope or from
        // DefinitionParameters supplied by the caller. The definition itself carries no arguments.
        val luckyWheelFunction: Function2<Scope, DefinitionParameters, LuckyWheelViewModel> = luckyWheelViewModelCreator
        val luckyWheelFactory = DefinitionFactory
        val luckyWheelKind = Kind.Factory
        val luckyWheelDefinition = BeanDefinition<LuckyWheelViewModel>(qualifier, qualifier,
            LuckyWheelViewModel::class)
        luckyWheelDefinition.definition = luckyWheelFunction
        luckyWheelDefinition.kind = luckyWheelKind
        module.declareDefinition(luckyWheelDefinition, Options(false, false))
        luckyWheelDefinition.setIsViewModel()

        // WithdrawViewModel and WithdrawRecordViewModel below are registered independently, so
        // removing one block leaves the other resolvable.
        val withdrawFunction: Function2<Scope, DefinitionParameters, WithdrawViewModel> = withdrawViewModelCreator
        val withdrawFactory = DefinitionFactory
        val withdrawKind = Kind.Factory
        val withdrawDefinition = BeanDefinition<WithdrawViewModel>(qualifier, qualifier,
            WithdrawViewModel::class)
        withdrawDefinition.definition = withdrawFunction
        withdrawDefinition.kind = withdrawKind
        module.declareDefinition(withdrawDefinition, Options(false, false))
        withdrawDefinition.setIsViewModel()

        val withdrawRecordFunction: Function2<Scope, DefinitionParameters, WithdrawRecordViewModel> = withdrawRecordViewModelCreator
        val withdrawRecordFactory = DefinitionFactory
        val withdrawRecordKind = Kind.Factory
        val withdrawRecordDefinition = BeanDefinition<WithdrawRecordViewModel>(qualifier, qualifier,
            WithdrawRecordViewModel::class)
        withdrawRecordDefinition.definition = withdrawRecordFunction
        withdrawRecordDefinition.kind = withdrawRecordKind
        module.declareDefinition(withdrawRecordDefinition, Options(false, false))
        withdrawRecordDefinition.setIsViewModel()

        // DiaryViewModel, SymptomViewModel and AllDiaryViewModel each get their own factory. A
        // screen that requests more than one of them gets separate instances from separate
        // creators.
        val diaryFunction: Function2<Scope, DefinitionParameters, DiaryViewModel> = diaryViewModelCreator
        val diaryFactory = DefinitionFactory
        val diaryKind = Kind.Factory
        val diaryDefinition = BeanDefinition<DiaryViewModel>(qualifier, qualifier, DiaryViewModel::class)
        diaryDefinition.definition = diaryFunction
        diaryDefinition.kind = diaryKind
        module.declareDefinition(diaryDefinition, Options(false, false))
        diaryDefinition.setIsViewModel()

        val symptomFunction: Function2<Scope, DefinitionParameters, SymptomViewModel> = symptomViewModelCreator
        val symptomFactory = DefinitionFactory
        val symptomKind = Kind.Factory
        val symptomDefinition = BeanDefinition<SymptomViewModel>(qualifier, qualifier,
            SymptomViewModel::class)
        symptomDefinition.definition = symptomFunction
        symptomDefinition.kind = symptomKind
        module.declareDefinition(symptomDefinition, Options(false, false))
        symptomDefinition.setIsViewModel()

        val allDiaryFunction: Function2<Scope, DefinitionParameters, AllDiaryViewModel> = allDiaryViewModelCreator
        val allDiaryFactory = DefinitionFactory
        val allDiaryKind = Kind.Factory
        val allDiaryDefinition = BeanDefinition<AllDiaryViewModel>(qualifier, qualifier,
            AllDiaryViewModel::class)
        allDiaryDefinition.definition = allDiaryFunction
        allDiaryDefinition.kind = allDiaryKind
        module.declareDefinition(allDiaryDefinition, Options(false, false))
        allDiaryDefinition.setIsViewModel()

        // The three morning view models follow. Each has its own creator function, and no
        // definition refers to another.
        val morningFunction: Function2<Scope, DefinitionParameters, MorningViewModel> = morningViewModelCreator
        val morningFactory = DefinitionFactory
        val morningKind = Kind.Factory
        val morningDefinition = BeanDefinition<MorningViewModel>(qualifier, qualifier,
            MorningViewModel::class)
        morningDefinition.definition = morningFunction
        morningDefinition.kind = morningKind
        module.declareDefinition(morningDefinition, Options(false, false))
        morningDefinition.setIsViewModel()

        // MorningPayViewModel is registered like MorningViewModel above, with a null qualifier,
        // the Factory kind, lazy non-override options and the ViewModel flag.
        val morningPayFunction: Function2<Scope, DefinitionParameters, MorningPayViewModel> = morningPayViewModelCreator
        val morningPayFactory = DefinitionFactory
        val morningPayKind = Kind.Factory
        val morningPayDefinition = BeanDefinition<MorningPayViewModel>(qualifier, qualifier,
            MorningPayViewModel::class)
        morningPayDefinition.definition = morningPayFunction
        morningPayDefinition.kind = morningPayKind
        module.declareDefinition(morningPayDefinition, Options(false, false))
        morningPayDefinition.setIsViewModel()

        // MorningRecordViewModel completes the morning group. As everywhere in this object, its
        // flag is added only after the module holds the definition.
        val morningRecordFunction: Function2<Scope, DefinitionParameters, MorningRecordViewModel> = morningRecordViewModelCreator
        val morningRecordFactory = DefinitionFactory
        val morningRecordKind = Kind.Factory
        val morningRecordDefinition = BeanDefinition<MorningRecordViewModel>(qualifier, qualifier,
            MorningRecordViewModel::class)
        morningRecordDefinition.definition = morningRecordFunction
        morningRecordDefinition.kind = morningRecordKind
        module.declareDefinition(morningRecordDefinition, Options(false, false))
        morningRecordDefinition.setIsViewModel()

        // VipViewModel and VipGoodsDetailViewModel close the list. The order of the blocks has no
        // effect on lookup, which goes by class.
        val vipFunction: Function2<Scope, DefinitionParameters, VipViewModel> = vipViewModelCreator
        val vipFactory = DefinitionFactory
        val vipKind = Kind.Factory
        val vipDefinition = BeanDefinition<VipViewModel>(qualifier, qualifier, VipViewModel::class)
        vipDefinition.definition = vipFunction
        vipDefinition.kind = vipKind
        module.declareDefinition(vipDefinition, Options(false, false))
        vipDefinition.setIsViewModel()

        // This is the last of the 24 definitions. A new view model needs its own creator and its
        // own block of these steps in this object, or any screen that requests it fails because no
        // definition exists for its class.
        val vipGoodsDetailFunction: Function2<Scope, DefinitionParameters, VipGoodsDetailViewModel> = vipGoodsDetailViewModelCreator
        val vipGoodsDetailFactory = DefinitionFactory
        val vipGoodsDetailKind = Kind.Factory
        val vipGoodsDetailDefinition = BeanDefinition<VipGoodsDetailViewModel>(qualifier, qualifier,
            VipGoodsDetailViewModel::class)
        vipGoodsDetailDefinition.definition = vipGoodsDetailFunction
        vipGoodsDetailDefinition.kind = vipGoodsDetailKind
        module.declareDefinition(vipGoodsDetailDefinition, Options(false, false))
        vipGoodsDetailDefinition.setIsViewModel()
    }
}
