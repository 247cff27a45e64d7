/*
 * A Koin factory that builds a SymptomRepository. It resolves its only constructor argument from
 * the scope by inferred type and disregards the definition parameters.
 */
package com.teltatia.menstruation

import com.teltatia.menstruation.data.repository.SymptomRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object SymptomRepositoryFactory : Function2<Scope, DefinitionParameters, SymptomRepository> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): SymptomRepository = SymptomRepository(scope.get())
}
