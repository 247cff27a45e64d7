/*
 * A Koin factory for SignRepository. It resolves the one constructor argument from the scope by
 * inferred type and leaves the definition parameters unused.
 */
package com.teltatia.menstruation

import com.teltatia.menstruation.data.repository.SignRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object SignRepositoryFactory : Function2<Scope, DefinitionParameters, SignRepository> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): SignRepository = SignRepository(scope.get())
}
