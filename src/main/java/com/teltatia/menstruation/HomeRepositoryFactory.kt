/*
 * Supplies Koin with a HomeRepository whose single constructor dependency comes from the scope
 * doing the lookup.
 */
package com.teltatia.menstruation

import com.teltatia.menstruation.data.repository.HomeRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object HomeRepositoryFactory : Function2<Scope, DefinitionParameters, HomeRepository> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): HomeRepository {
        // The dependency is looked up by type, and Koin fails when no matching definition is
        // registered.
        return HomeRepository(scope.get())
    }
}
