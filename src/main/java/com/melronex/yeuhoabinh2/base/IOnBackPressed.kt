/*
 * Declares one callback, callBackPress, with no arguments or result.
 */
package com.melronex.yeuhoabinh2.base

interface IOnBackPressed {
    fun callBackPress()
}
