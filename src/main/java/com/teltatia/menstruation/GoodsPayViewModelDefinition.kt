/*
 * Creates a GoodsPayViewModel for Koin, injecting the GoodsPayRepository found in the supplied
 * scope.
 */
package com.teltatia.menstruation

import com.teltatia.menstruation.data.repository.GoodsPayRepository
import com.teltatia.menstruation.ui.activity.goodsPay.GoodsPayViewModel
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GoodsPayViewModelDefinition : Function2<Scope, DefinitionParameters, GoodsPayViewModel> {
    override fun invoke(scope: Scope, definitionParameters: DefinitionParameters): GoodsPayViewModel {
        // A new view model is returned on each call, while the repository's lifetime follows its
        // own Koin definition.
        return GoodsPayViewModel(
                repository = scope.get<GoodsPayRepository>()
        )
    }
}
