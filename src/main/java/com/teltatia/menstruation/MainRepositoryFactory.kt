/*
 * Builds a MainRepository for Koin. Its one constructor argument is resolved from the scope by
 * type, and the definition parameters are disregarded.
 */
package com.teltatia.menstruation

import com.teltatia.menstruation.data.repository.MainRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object MainRepositoryFactory : Function2<Scope, DefinitionParameters, MainRepository> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): MainRepository = MainRepository(scope.get())
}
