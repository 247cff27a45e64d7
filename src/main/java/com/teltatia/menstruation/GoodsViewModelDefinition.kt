/*
 * Gives Koin a definition function that builds a new GoodsViewModel on each invoke, taking its
 * GoodsRepository from the given scope.
 */
package com.teltatia.menstruation

import com.teltatia.menstruation.data.repository.GoodsRepository
import com.teltatia.menstruation.ui.fragment.goods.GoodsViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object GoodsViewModelDefinition : (Scope, DefinitionParameters) -> GoodsViewModel {
    override fun invoke(scope: Scope, parameter: DefinitionParameters): GoodsViewModel {
        // Resolution fails with a Koin exception when no GoodsRepository is registered.
        val repository = scope.get<GoodsRepository>()
        return GoodsViewModel(repository)
    }
}
