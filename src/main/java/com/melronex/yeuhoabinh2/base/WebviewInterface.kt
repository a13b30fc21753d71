package com.melronex.yeuhoabinh2.base

/**
 * A tab's page bridge: doIt builds and shows the result once the interstitial step is over.
 */
interface WebviewInterface {
    /**
     * Runs on the UI thread, after any interstitial has been dismissed.
     */
    fun doIt()
}
