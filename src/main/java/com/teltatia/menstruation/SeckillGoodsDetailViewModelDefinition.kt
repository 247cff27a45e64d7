/*
 * Supplies Koin with SeckillGoodsDetailViewModel instances, each wired to the
 * SeckillGoodsDetailRepository resolved from the caller's scope.
 */
package com.teltatia.menstruation

import com.teltatia.menstruation.data.repository.SeckillGoodsDetailRepository
import com.teltatia.menstruation.ui.activity.seckillGoodsDetail.SeckillGoodsDetailViewModel
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object SeckillGoodsDetailViewModelDefinition : Function2<Scope, DefinitionParameters, SeckillGoodsDetailViewModel> {
    override fun invoke(scope: Scope, definitionParameters: DefinitionParameters): SeckillGoodsDetailViewModel {
        // The repository must be registered in Koin, or the lookup throws and no view model is
        // built.
        return SeckillGoodsDetailViewModel(
            repository = scope.get<SeckillGoodsDetailRepository>()
        )
    }
}
