/*
 * Handles one network response by detaching the API and db sources. On success it saves the
 * processed response and publishes reloaded database data as success. On error it reports the
 * failure and re-observes the old db source, whose values are emitted as errors.
 */
package com.lantavo.intlapp.modules.ktx.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.lantavo.intlapp.modules.ktx.api.ApiErrorResponse
import com.lantavo.intlapp.modules.ktx.api.ApiResponse
import com.lantavo.intlapp.modules.ktx.api.ApiSuccessResponse

internal class FetchFromNetworkObserver(
  private val owner: NetworkBoundResource<Any, Any>,
  private val apiResponse: LiveData<ApiResponse<Any>>,
  private val dbSource: LiveData<Any>
) :
  (ApiResponse<Any>) -> Unit {
  override fun invoke(response: ApiResponse<Any>) {
    // Both are removed so this handler runs once, and dbSource can be re-added below with another
    // observer.
    owner.result.removeSource(dbSource)
    owner.result.removeSource(apiResponse)
    when (response) {
      is ApiSuccessResponse -> {
        owner.saveCallResult(owner.processResponse(response))
        owner.result.addSource(owner.loadFromDb(), Observer(FetchFromNetworkDbLogger(owner)))
      }
      is ApiErrorResponse -> {
        owner.onFetchFailed()
        owner.result.addSource(dbSource, Observer(HandleApiErrorCallback(owner, response)))
      }
    }
  }
}
