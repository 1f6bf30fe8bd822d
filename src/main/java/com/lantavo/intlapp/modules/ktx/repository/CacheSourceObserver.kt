/*
 * On any emission, re-attaches the cache source to the owner's result with an observer that
 * publishes its values as success.
 */
package com.lantavo.intlapp.modules.ktx.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

internal class CacheSourceObserver(
  private val owner: NetworkBoundResource<Any, Any>,
  private val cacheSource: LiveData<Any>
) : (Any?) -> Unit {
  override fun invoke(newData: Any?) {
    // Removed first because MediatorLiveData rejects re-adding a source under a different
    // observer.
    owner.result.removeSource(cacheSource)
    owner.result.addSource(cacheSource, Observer(CacheSourceLogger(owner)))
  }

}
