/*
 * A Koin factory producing a LuckyWheelRepository. The constructor's single argument is looked up
 * in the scope by its inferred type, and the supplied parameters are unused.
 */
package com.teltatia.menstruation

import com.teltatia.menstruation.data.repository.LuckyWheelRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object LuckyWheelRepositoryFactory : Function2<Scope, DefinitionParameters, LuckyWheelRepository> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): LuckyWheelRepository = LuckyWheelRepository(scope.get())
}
