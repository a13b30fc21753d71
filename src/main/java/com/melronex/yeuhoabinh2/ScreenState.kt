package com.melronex.yeuhoabinh2

// Setters of the shared state in SplashActivity.kt; they live here because beside those
// properties their JVM names would clash with the properties' own setters.
fun setResultScreen(value: Boolean) {
    isResultScreen = value
}

/**
 * reload() in BaseFragment loads this URL again.
 */
fun setUrlCurrent(value: String) {
    urlCurrent = value
}
