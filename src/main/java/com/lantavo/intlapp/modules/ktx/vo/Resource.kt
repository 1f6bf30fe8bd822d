package com.lantavo.intlapp.modules.ktx.vo

/**
 * Data together with the state of its loading: [Status.ERROR] when the request failed,
 * [Status.FAIL] when the server answered with a failure note.
 */
data class Resource<out T>(
  val status: Status,
  val data: T?,
  val message: String?,
  val throwable: Throwable? = null,
  val errorCode: String? = null
) {
  companion object {
    @JvmStatic
    fun <T> success(data: T?): Resource<T> = Resource(Status.SUCCESS, data, null)

    @JvmStatic
    fun <T> loading(data: T?): Resource<T> = Resource(Status.LOADING, data, null)

    @JvmStatic
    fun <T> error(msg: String?, data: T?, throwable: Throwable? = null, errorCode: String? = null): Resource<T> =
      Resource(Status.ERROR, data, msg, throwable, errorCode)

    @JvmStatic
    fun <T> fail(msg: String?, data: T?, errorCode: String? = null): Resource<T> =
      Resource(Status.FAIL, data, msg, null, errorCode)
  }
}
