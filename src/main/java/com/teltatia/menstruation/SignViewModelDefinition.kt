package com.teltatia.menstruation

import com.teltatia.menstruation.ui.fragment.sign.SignViewModel

import org.koin.core.definition.Definition

/**
 * desc   : 签到
 */
val SignViewModelDefinition : Definition<SignViewModel> = {
    SignViewModel(get())
}
