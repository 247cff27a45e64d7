/*
 * Builds a FeedbackViewModel for Koin, taking its FeedbackRepository from the scope passed to
 * invoke.
 */
package com.teltatia.menstruation

import com.teltatia.menstruation.data.repository.FeedbackRepository
import com.teltatia.menstruation.ui.activity.feedback.FeedbackViewModel
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object FeedbackViewModelDefinition : Function2<Scope, DefinitionParameters, FeedbackViewModel> {
    override fun invoke(scope: Scope, definitionParameters: DefinitionParameters): FeedbackViewModel {
        // Whether view models share one repository depends on how FeedbackRepository is defined in
        // Koin.
        return FeedbackViewModel(
                repository = scope.get<FeedbackRepository>()
        )
    }
}
