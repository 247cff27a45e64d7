/*
 * A Koin factory for WithdrawRepository. It takes the one constructor argument from the scope by
 * inferred type and ignores the definition parameters.
 */
package com.teltatia.menstruation

import com.teltatia.menstruation.data.repository.WithdrawRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object WithdrawRepositoryFactory : Function2<Scope, DefinitionParameters, WithdrawRepository> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): WithdrawRepository = WithdrawRepository(scope.get())
}
