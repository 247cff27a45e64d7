/*
 * Produces a WithdrawRecordRepository for Koin. Its single constructor argument is looked up in
 * the scope by its inferred type, and the supplied definition parameters go unread.
 */
package com.teltatia.menstruation

import com.teltatia.menstruation.data.repository.WithdrawRecordRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object WithdrawRecordRepositoryFactory : Function2<Scope, DefinitionParameters, WithdrawRecordRepository> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): WithdrawRecordRepository = WithdrawRecordRepository(scope.get())
}
