/*
 * Sets a success Resource holding the given value on the owner, with no other effect.
 */
package com.lantavo.intlapp.modules.ktx.repository

import com.lantavo.intlapp.modules.ktx.vo.Resource

internal class ProcessCallbackLogger(private val owner: NetworkBoundResource<Any, Any>) :
  (Any?) -> Unit {
  override fun invoke(result: Any?) {
    owner.setValue(Resource.success(result))
  }
}
