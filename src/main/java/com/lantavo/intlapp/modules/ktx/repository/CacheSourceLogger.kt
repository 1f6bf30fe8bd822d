package com.lantavo.intlapp.modules.ktx.repository

import resource.Resource

internal class CacheSourceLogger(private val owner: NetworkBoundResource<Any, Any>) :
  (Any?) -> Unit {
  /**
   * Every cache emission, including null, is published as success.
   */
  override fun invoke(newData: Any?) {
    owner.setValue(Resource.success(newData))
  }
}
