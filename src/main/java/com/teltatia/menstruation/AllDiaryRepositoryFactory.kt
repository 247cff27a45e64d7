/*
 * A Koin factory that builds an AllDiaryRepository. It resolves the repository's one constructor
 * argument from the scope by its inferred type and ignores the definition parameters.
 */
package com.teltatia.menstruation

import com.teltatia.menstruation.data.repository.AllDiaryRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object AllDiaryRepositoryFactory : Function2<Scope, DefinitionParameters, AllDiaryRepository> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): AllDiaryRepository = AllDiaryRepository(scope.get())
}
