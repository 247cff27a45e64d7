/*
 * A Koin factory for MorningPayRepository. It asks the scope for the constructor's single
 * dependency by inferred type and ignores the definition parameters.
 */
package com.teltatia.menstruation

import com.teltatia.menstruation.data.repository.MorningPayRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object MorningPayRepositoryFactory : Function2<Scope, DefinitionParameters, MorningPayRepository> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): MorningPayRepository = MorningPayRepository(scope.get())
}
