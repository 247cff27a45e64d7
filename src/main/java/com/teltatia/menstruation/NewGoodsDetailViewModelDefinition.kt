/*
 * Koin definition that builds NewGoodsDetailViewModel, resolving its one constructor argument by
 * type through get().
 */
package com.teltatia.menstruation

import com.teltatia.menstruation.ui.activity.newGoodsDetail.NewGoodsDetailViewModel

import org.koin.core.definition.Definition

val NewGoodsDetailViewModelDefinition : Definition<NewGoodsDetailViewModel> = {
    NewGoodsDetailViewModel(get())
}
