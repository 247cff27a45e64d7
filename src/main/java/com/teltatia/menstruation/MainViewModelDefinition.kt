/*
 * Koin definition building MainViewModel, its one argument resolved by get().
 */
package com.teltatia.menstruation

import com.teltatia.menstruation.ui.activity.main.MainViewModel

import org.koin.core.definition.Definition

val MainViewModelDefinition : Definition<MainViewModel> = {
    MainViewModel(get())
}
