/*
 * Builds a RemoteDataSource with its no-argument constructor. It looks up nothing in the scope and
 * ignores the definition parameters, so no other Koin definition is needed.
 */
package com.teltatia.menstruation

import com.teltatia.menstruation.data.repository.RemoteDataSource
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object RemoteDataSourceFactory : Function2<Scope, DefinitionParameters, RemoteDataSource> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): RemoteDataSource = RemoteDataSource()
}
