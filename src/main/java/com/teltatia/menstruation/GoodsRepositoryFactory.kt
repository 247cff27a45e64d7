/*
 * Creates a GoodsRepository for Koin, with its only constructor argument resolved from the calling
 * scope.
 */
package com.teltatia.menstruation

import com.teltatia.menstruation.data.repository.GoodsRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GoodsRepositoryFactory : Function2<Scope, DefinitionParameters, GoodsRepository> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): GoodsRepository {
        // The argument is found by its inferred type, and resolution fails if that type is
        // missing.
        return GoodsRepository(scope.get())
    }
}
