/*
 * Sets a fail Resource on the owner using note and errorCode from processResponse, plus the
 * passed-in data; processResponse must be a BaseResponseEntity or the cast throws.
 */
package com.lantavo.intlapp.modules.ktx.repository

import com.example.dpnetword.entity.BaseResponseEntity
import com.lantavo.intlapp.modules.ktx.vo.Resource

internal class HandleApiSuccessCallback(
  private val owner: NetworkBoundResource<Any, Any>,
  private val processResponse: Any
) : (Any?) -> Unit {
  override fun invoke(newData: Any?) {
    owner.setValue(
      Resource.fail(
        (processResponse as BaseResponseEntity<*>).note,
        newData,
        errorCode = processResponse.errorCode
      )
    )
  }

}
