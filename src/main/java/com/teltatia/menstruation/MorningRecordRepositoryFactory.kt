/*
 * Produces a MorningRecordRepository for Koin. It resolves the one constructor argument from the
 * scope by its inferred type and does not read the supplied definition parameters.
 */
package com.teltatia.menstruation

import com.teltatia.menstruation.data.repository.MorningRecordRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object MorningRecordRepositoryFactory : Function2<Scope, DefinitionParameters, MorningRecordRepository> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): MorningRecordRepository = MorningRecordRepository(scope.get())
}
