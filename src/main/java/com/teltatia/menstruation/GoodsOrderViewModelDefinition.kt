/*
 * Gives Koin a definition function that builds a new GoodsOrderViewModel on each invoke, with the
 * GoodsOrderRepository it needs resolved from the calling scope.
 */
package com.teltatia.menstruation

import com.teltatia.menstruation.data.repository.GoodsOrderRepository
import com.teltatia.menstruation.ui.activity.goodsOrder.GoodsOrderViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object GoodsOrderViewModelDefinition : (Scope, DefinitionParameters) -> GoodsOrderViewModel {
    override fun invoke(scope: Scope, parameter: DefinitionParameters): GoodsOrderViewModel {
        // Koin throws here if the scope cannot resolve a GoodsOrderRepository.
        val repository = scope.get<GoodsOrderRepository>()
        return GoodsOrderViewModel(repository)
    }
}
