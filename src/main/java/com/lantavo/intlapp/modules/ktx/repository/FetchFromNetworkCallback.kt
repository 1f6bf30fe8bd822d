/*
 * Sets a loading Resource on the owner that still carries the value passed in.
 */
package com.lantavo.intlapp.modules.ktx.repository

import com.lantavo.intlapp.modules.ktx.vo.Resource

internal class FetchFromNetworkCallback(private val owner: NetworkBoundResource<Any, Any>) :
  (Any?) -> Unit {
  override fun invoke(result: Any?) {
    owner.setValue(Resource.loading(result))
  }
}
