/*
 * Koin definition that builds EarningsRecordViewModel, filling its one constructor argument by
 * type through get().
 */
package com.teltatia.menstruation

import com.teltatia.menstruation.ui.activity.earningRecord.EarningsRecordViewModel

import org.koin.core.definition.Definition

val EarningsRecordViewModelDefinition : Definition<EarningsRecordViewModel> = {
    EarningsRecordViewModel(get())
}
