/*
 * Gives Koin a definition function that builds a new MyViewModel on each invoke, taking nothing
 * from the scope.
 */
package com.teltatia.menstruation

import com.teltatia.menstruation.ui.fragment.my.MyViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object MyViewModelDefinition : (Scope, DefinitionParameters) -> MyViewModel {
    override fun invoke(scope: Scope, parameter: DefinitionParameters): MyViewModel {
        return MyViewModel()
    }
}
