/*
 * A Koin factory that creates a MorningRepository. Its single constructor argument is taken from
 * the scope by type, and the definition parameters are ignored.
 */
package com.teltatia.menstruation

import com.teltatia.menstruation.data.repository.MorningRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object MorningRepositoryFactory : Function2<Scope, DefinitionParameters, MorningRepository> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): MorningRepository = MorningRepository(scope.get())
}
