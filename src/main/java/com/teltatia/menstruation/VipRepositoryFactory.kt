/*
 * Builds a VipRepository as a Koin definition, with its only constructor dependency resolved from
 * the requesting scope.
 */
package com.teltatia.menstruation

import com.teltatia.menstruation.data.repository.VipRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object VipRepositoryFactory : Function2<Scope, DefinitionParameters, VipRepository> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): VipRepository {
        // Koin matches the dependency by the constructor parameter's type and fails when no
        // definition matches it.
        return VipRepository(scope.get())
    }
}
