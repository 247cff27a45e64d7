/*
 * Creates a SplashRepository for Koin. Its single constructor dependency is fetched from the scope
 * by type, and the definition parameters are ignored.
 */
package com.teltatia.menstruation

import com.teltatia.menstruation.data.repository.SplashRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object SplashRepositoryFactory : Function2<Scope, DefinitionParameters, SplashRepository> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): SplashRepository = SplashRepository(scope.get())
}
