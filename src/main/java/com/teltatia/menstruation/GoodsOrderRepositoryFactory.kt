/*
 * Creates a GoodsOrderRepository when Koin first needs it. Its only constructor argument is
 * resolved from the scope by type, and the definition parameters are ignored.
 */
package com.teltatia.menstruation

import com.teltatia.menstruation.data.repository.GoodsOrderRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object GoodsOrderRepositoryFactory : Function2<Scope, DefinitionParameters, GoodsOrderRepository> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): GoodsOrderRepository = GoodsOrderRepository(scope.get())
}
