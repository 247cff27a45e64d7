/*
 * Gives Koin a definition function that builds a new MorningRecordViewModel on each invoke, with
 * the MorningRecordRepository it needs resolved from the calling scope.
 */
package com.teltatia.menstruation

import com.teltatia.menstruation.data.repository.MorningRecordRepository
import com.teltatia.menstruation.ui.activity.morningRecord.MorningRecordViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object MorningRecordViewModelDefinition : (Scope, DefinitionParameters) -> MorningRecordViewModel {
    override fun invoke(scope: Scope, parameter: DefinitionParameters): MorningRecordViewModel {
        // Resolution fails with a Koin exception when no MorningRecordRepository is registered in
        // the scope.
        val repository = scope.get<MorningRecordRepository>()
        return MorningRecordViewModel(repository)
    }
}
