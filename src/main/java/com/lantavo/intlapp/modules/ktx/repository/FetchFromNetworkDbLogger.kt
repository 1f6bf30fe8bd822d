/*
 * Sets a success Resource with the given value; it observes loadFromDb after a successful fetch.
 */
package com.lantavo.intlapp.modules.ktx.repository

import com.lantavo.intlapp.modules.ktx.vo.Resource

internal class FetchFromNetworkDbLogger(private val owner: NetworkBoundResource<Any, Any>) :
  (Any?) -> Unit {
  override fun invoke(result: Any?) {
    owner.setValue(Resource.success(result))
  }
}
