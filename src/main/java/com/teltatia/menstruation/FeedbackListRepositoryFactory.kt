/*
 * Builds a FeedbackListRepository as a Koin definition, taking its one constructor argument from
 * the scope that asks for it.
 */
package com.teltatia.menstruation

import com.teltatia.menstruation.data.repository.FeedbackListRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object FeedbackListRepositoryFactory : Function2<Scope, DefinitionParameters, FeedbackListRepository> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): FeedbackListRepository {
        // Koin looks the argument up by the constructor's parameter type and fails if no
        // definition exists.
        return FeedbackListRepository(scope.get())
    }
}
