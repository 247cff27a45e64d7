/*
 * Builds a SplashViewModel for Koin, handing it the SplashRepository resolved from the given
 * scope.
 */
package com.teltatia.menstruation

import com.teltatia.menstruation.data.repository.SplashRepository
import com.teltatia.menstruation.ui.activity.splash.SplashViewModel
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object SplashViewModelDefinition : Function2<Scope, DefinitionParameters, SplashViewModel> {
    override fun invoke(scope: Scope, definitionParameters: DefinitionParameters): SplashViewModel {
        // The repository is resolved on each invoke, so its Koin definition decides how long it
        // lives.
        return SplashViewModel(
            repository = scope.get<SplashRepository>()
        )
    }
}
