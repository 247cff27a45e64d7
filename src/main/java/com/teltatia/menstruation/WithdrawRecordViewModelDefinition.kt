/*
 * Gives Koin a definition function that builds a new WithdrawRecordViewModel on each invoke, with
 * the WithdrawRecordRepository it needs resolved from the calling scope.
 */
package com.teltatia.menstruation

import com.teltatia.menstruation.data.repository.WithdrawRecordRepository
import com.teltatia.menstruation.ui.activity.withdrawRecord.WithdrawRecordViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object WithdrawRecordViewModelDefinition : (Scope, DefinitionParameters) -> WithdrawRecordViewModel {
    override fun invoke(scope: Scope, parameter: DefinitionParameters): WithdrawRecordViewModel {
        // Koin throws here if the scope cannot resolve a WithdrawRecordRepository.
        val repository = scope.get<WithdrawRecordRepository>()
        return WithdrawRecordViewModel(repository)
    }
}
