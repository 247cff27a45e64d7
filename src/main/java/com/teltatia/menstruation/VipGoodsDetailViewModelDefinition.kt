/*
 * Gives Koin a definition function that builds a new VipGoodsDetailViewModel on each invoke, with
 * the VipGoodsDetailRepository it needs resolved from the calling scope.
 */
package com.teltatia.menstruation

import com.teltatia.menstruation.data.repository.VipGoodsDetailRepository
import com.teltatia.menstruation.ui.activity.vipGoodsDetail.VipGoodsDetailViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object VipGoodsDetailViewModelDefinition : (Scope, DefinitionParameters) -> VipGoodsDetailViewModel {
    override fun invoke(scope: Scope, parameter: DefinitionParameters): VipGoodsDetailViewModel {
        // Koin throws here if the scope cannot resolve a VipGoodsDetailRepository.
        val repository = scope.get<VipGoodsDetailRepository>()
        return VipGoodsDetailViewModel(repository)
    }
}
