package com.lantavo.intlapp.modules.ktx.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.lantavo.intlapp.modules.ktx.api.ApiSuccessResponse
import com.lantavo.intlapp.modules.ktx.vo.Resource

/**
 * Data read from the database and refreshed from the network: the database source is shown
 * while loading, a successful answer is saved and read back, a failed one keeps the cached data
 * with the error. Subclasses tell how to load, fetch and save.
 */
abstract class NetworkBoundResource<ResultType, RequestType> {

  val result = MediatorLiveData<Resource<ResultType>>()

  fun setValue(newValue: Resource<ResultType>) {
    if (result.value != newValue) {
      result.value = newValue
    }
  }

  open fun processResponse(response: ApiSuccessResponse<RequestType>): RequestType = response.body

  abstract fun saveCallResult(item: RequestType)

  abstract fun loadFromDb(): LiveData<ResultType>

  open fun onFetchFailed() {}
}
