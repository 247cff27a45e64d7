/*
 * Supplies Koin with a VipGoodsDetailRepository, filling its one constructor argument from the
 * calling scope.
 */
package com.teltatia.menstruation

import com.teltatia.menstruation.data.repository.VipGoodsDetailRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object VipGoodsDetailRepositoryFactory : Function2<Scope, DefinitionParameters, VipGoodsDetailRepository> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): VipGoodsDetailRepository {
        // scope.get() finds the argument by the type the constructor expects and fails if none is
        // defined.
        return VipGoodsDetailRepository(scope.get())
    }
}
