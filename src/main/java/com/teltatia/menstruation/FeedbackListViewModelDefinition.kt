/*
 * Builds a FeedbackListViewModel for Koin, taking its FeedbackListRepository from the scope Koin
 * passes in.
 */
package com.teltatia.menstruation

import com.teltatia.menstruation.data.repository.FeedbackListRepository
import com.teltatia.menstruation.ui.activity.feedbacklist.FeedbackListViewModel
import kotlin.jvm.functions.Function2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object FeedbackListViewModelDefinition : Function2<Scope, DefinitionParameters, FeedbackListViewModel> {
    override fun invoke(scope: Scope, definitionParameters: DefinitionParameters): FeedbackListViewModel {
        // The repository is resolved on every invoke, and Koin throws if no definition for it is
        // registered.
        return FeedbackListViewModel(
            repository = scope.get<FeedbackListRepository>()
        )
    }
}
