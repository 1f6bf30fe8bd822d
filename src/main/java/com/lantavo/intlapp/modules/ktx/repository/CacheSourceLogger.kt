/*
 * Wraps each value it receives in a success Resource and sets it on the owner.
 */
package com.lantavo.intlapp.modules.ktx.repository

import com.lantavo.intlapp.modules.ktx.vo.Resource

internal class CacheSourceLogger(private val owner: NetworkBoundResource<Any, Any>) :
  (Any?) -> Unit {
  override fun invoke(newData: Any?) {
    owner.setValue(Resource.success(newData))
  }
}
