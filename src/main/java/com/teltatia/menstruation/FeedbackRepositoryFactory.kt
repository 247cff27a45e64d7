/*
 * Supplies Koin with a FeedbackRepository, filling its single constructor dependency from the
 * requesting scope.
 */
package com.teltatia.menstruation

import com.teltatia.menstruation.data.repository.FeedbackRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object FeedbackRepositoryFactory : Function2<Scope, DefinitionParameters, FeedbackRepository> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): FeedbackRepository {
        // The dependency is resolved by type, so a definition for that type must be registered.
        return FeedbackRepository(scope.get())
    }
}
