/*
 * Sets an error Resource on the owner from the failed response's errorMessage and errorCode, with
 * whatever value is passed in as data.
 */
package com.lantavo.intlapp.modules.ktx.repository

import com.lantavo.intlapp.modules.ktx.api.ApiErrorResponse
import com.lantavo.intlapp.modules.ktx.vo.Resource

internal class HandleApiErrorCallback(
  private val owner: NetworkBoundResource<Any, Any>,
  private val response: ApiErrorResponse<Any>
) : (Any?) -> Unit {
  override fun invoke(newData: Any?) {
    owner.setValue(Resource.error(response.errorMessage, newData, null, errorCode = response.errorCode))
  }

}
