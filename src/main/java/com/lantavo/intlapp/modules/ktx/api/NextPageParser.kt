package com.lantavo.intlapp.modules.ktx.api

import logging.Logger

/**
 * 下一页数据解析
 */
internal class NextPageParser(private val response: ApiSuccessResponse<Any>) :
  Function0<Int?> {
  /**
   * Null when there is no "next" link, the pattern finds no single group, or the number fails to
   * parse.
   */
  override fun invoke(): Int? {
    return response.links["next"]?.let { nextPage ->
      val m = ApiSuccessResponse.nextPagePattern.matcher(nextPage)
      return when {
        m.find() && m.groupCount() == 1 -> try {
          m.group(1)!!.toInt()
        } catch (e: NumberFormatException) {
          Logger.warn("cannot parse next page from %s", nextPage)
          null
        }
        else -> null
      }
    }
  }
}
