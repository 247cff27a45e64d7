/*
 * Creates a SeckillGoodsDetailRepository for Koin, taking its single constructor dependency from
 * whichever scope requests this definition.
 */
package com.teltatia.menstruation

import com.teltatia.menstruation.data.repository.SeckillGoodsDetailRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object SeckillGoodsDetailRepositoryFactory : Function2<Scope, DefinitionParameters, SeckillGoodsDetailRepository> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): SeckillGoodsDetailRepository {
        // Resolution goes by the constructor parameter's type, so that type needs its own
        // definition or the lookup fails.
        return SeckillGoodsDetailRepository(scope.get())
    }
}
