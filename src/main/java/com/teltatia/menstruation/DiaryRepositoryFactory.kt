/*
 * Builds a DiaryRepository for Koin. Its single constructor argument comes from the scope by
 * inferred type, and the definition parameters are not used.
 */
package com.teltatia.menstruation

import com.teltatia.menstruation.data.repository.DiaryRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object DiaryRepositoryFactory : Function2<Scope, DefinitionParameters, DiaryRepository> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): DiaryRepository = DiaryRepository(scope.get())
}
