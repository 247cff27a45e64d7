/*
 * Builds a NewGoodsDetailRepository as a Koin definition, resolving its one constructor argument
 * from the requesting scope.
 */
package com.teltatia.menstruation

import com.teltatia.menstruation.data.repository.NewGoodsDetailRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object NewGoodsDetailRepositoryFactory : Function2<Scope, DefinitionParameters, NewGoodsDetailRepository> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): NewGoodsDetailRepository {
        // The type that scope.get() looks up comes from the constructor's parameter, and the
        // lookup fails if it is unregistered.
        return NewGoodsDetailRepository(scope.get())
    }
}
