package com.lantavo.intlapp.modules.ktx.vo

/**
 * State of a [Resource].
 */
enum class Status {
  SUCCESS,
  ERROR,
  FAIL,
  LOADING
}
