/*
 * Reads the response's "next" link and returns the page number captured by nextPagePattern's first
 * group, or null when there is no link, no match or no integer.
 */
package com.lantavo.intlapp.modules.ktx.api

import com.lantavo.intlapp.utils.LogUtils

/**
 * 下一页数据解析
 */
internal class NextPageParser(private val response: ApiSuccessResponse<Any>) :
  Function0<Int?> {
  override fun invoke(): Int? {
    return response.links["next"]?.let { nextPage ->
      val m = ApiSuccessResponse.nextPagePattern.matcher(nextPage)
      return when {
        m.find() && m.groupCount() == 1 -> try {
          m.group(1)!!.toInt()
        } catch (e: NumberFormatException) {
          // A matched group that is not a valid Int is logged and treated as no next page.
          LogUtils.warn("NextPageParser", "cannot parse next page from $nextPage")
          null
        }
        else -> null
      }
    }
  }
}
