package com.lantavo.intlapp.modules.ktx.api

import java.util.regex.Pattern

/**
 * Answer of a request: [ApiSuccessResponse] with its body, or [ApiErrorResponse].
 */
sealed class ApiResponse<T>

/**
 * A successful answer; links holds the "rel" → URL pairs of its Link header.
 */
class ApiSuccessResponse<T>(val body: T, val links: Map<String, String> = emptyMap()) : ApiResponse<T>() {
  companion object {
    /**
     * Finds the page number in a "next" link, e.g. "...?page=3" gives 3.
     */
    @JvmField
    val nextPagePattern: Pattern = Pattern.compile("\\bpage=(\\d+)")
  }
}

/**
 * A failed answer with the server's error code and message.
 */
class ApiErrorResponse<T>(val errorMessage: String?, val errorCode: String? = null) : ApiResponse<T>()
