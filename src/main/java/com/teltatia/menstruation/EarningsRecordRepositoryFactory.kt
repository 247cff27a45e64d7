/*
 * A Koin factory for EarningsRecordRepository. It fetches the one constructor dependency from the
 * scope by type and passes it straight in, leaving the definition parameters untouched.
 */
package com.teltatia.menstruation

import com.teltatia.menstruation.data.repository.EarningsRecordRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object EarningsRecordRepositoryFactory : Function2<Scope, DefinitionParameters, EarningsRecordRepository> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): EarningsRecordRepository = EarningsRecordRepository(scope.get())
}
