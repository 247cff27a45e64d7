/*
 * Builds a GoodsPayRepository as a Koin definition, pulling its one constructor dependency from
 * the current scope.
 */
package com.teltatia.menstruation

import com.teltatia.menstruation.data.repository.GoodsPayRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GoodsPayRepositoryFactory : Function2<Scope, DefinitionParameters, GoodsPayRepository> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): GoodsPayRepository {
        // scope.get() infers the wanted type from the constructor parameter and fails when nothing
        // matches it.
        return GoodsPayRepository(scope.get())
    }
}
