/*
 * Shows a form page from the bundled tab6 assets in a WebView. When the page submits a birth day,
 * month and gender, it turns them into a content key and loads the matching HTML into the same
 * view. The page calls submitForm through the object registered as Android, which stores the three
 * strings and triggers an interstitial ad. doIt reads those stored strings, so it depends on
 * submitForm having run first, and getZodiacVi maps day and month to the sign name in the middle
 * of the key.
 */
package com.melronex.yeuhoabinh2.fragments

import android.os.Bundle
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebView

import com.htgamestudio.xemsaohannam2019.R
import com.melronex.yeuhoabinh2.urlCurrent
import com.melronex.yeuhoabinh2.base.BaseFragment
import com.melronex.yeuhoabinh2.base.WebviewInterface
import com.melronex.yeuhoabinh2.util.Config

class Tab6Fragment : BaseFragment() {
    val TAG = "tab6"
    /**
     * Prefix of every content key this tab builds, here tab6/mol/.
     */
    val pre = "$TAG/mol/"

    companion object {
        /**
         * Keeps the instance number in the arguments bundle, which Android restores when it
         * recreates the fragment.
         */
        fun newInstance(instance: Int): Tab6Fragment {
            val bundle = Bundle()
            bundle.putInt(ARGS_INSTANCE, instance)
            val fragment = Tab6Fragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initWebview()

        // Stores the start page address in the package-level urlCurrent, which each tab fragment
        // overwrites when its view is created.
        urlCurrent = "file:///android_asset/" + TAG + "/index.html"

        // Registered before loadUrl, so the first page load has it. Script calls on
        // window.Android reach WebAppInterface under that name.
        requireView().findViewById<WebView>(R.id.webView).addJavascriptInterface(WebAppInterface(), "Android")
        requireView().findViewById<WebView>(R.id.webView).loadUrl(urlCurrent)
    }



    inner class WebAppInterface : WebAppInterfaceBase(), WebviewInterface {
    /**
     * These stay empty until the page calls submitForm; doIt parses day and month as integers.
     */
    var day = ""
    var month = ""
    var gioitinh = ""

        @JavascriptInterface
        fun submitForm(day: String, month: String, gioitinh: String) {
            this.day = day
            this.month = month
            this.gioitinh = gioitinh
            showInterstitialAds()
        }

        override fun doIt() {
            var maps = HashMap<String, String>()
            // The key is pre + hl + sign + gioitinh, e.g. day "5" and month "1" give maket and the
            // key tab6/mol/hlmaket followed by gioitinh; toInt throws NumberFormatException if
            // either string is not a whole number.
            var html = Config().loadFullHtml(activity, "${pre}hl" + getZodiacVi(day.toInt(), month.toInt()) + gioitinh, true, maps = maps,TAG = TAG)
            loadDataWebView(TAG, html)
        }
    }

    // Returns the zodiac sign key for a birth date, or null for an invalid date
    fun getZodiacVi(day: Int, month: Int): String? {
        // Each month splits at one cutoff day, e.g. March 19 gives songngu and March 20 gives
        // bachduong; days outside the listed ranges (up to 29 for February, 30 or 31 otherwise)
        // and months outside 1..12 give null.
        when (month) {
            // January and December both return maket, across the year boundary.
            1 -> {
                return when (day) {
                    in 1..19 -> "maket"
                    in 20..31 -> "baobinh"
                    else -> null
                }
            }
            2 -> {
                return when (day) {
                    in 1..17 -> "baobinh"
                    in 18..29 -> "songngu"
                    else -> null
                }
            }
            3 -> {
                return when (day) {
                    in 1..19 -> "songngu"
                    in 20..31 -> "bachduong"
                    else -> null
                }
            }
            4 -> {
                return when (day) {
                    in 1..19 -> "bachduong"
                    in 20..30 -> "kimnguu"
                    else -> null
                }
            }
            5 -> {
                return when (day) {
                    in 1..20 -> "kimnguu"
                    in 21..31 -> "songtu"
                    else -> null
                }
            }
            6 -> {
                return when (day) {
                    in 1..20 -> "songtu"
                    in 21..30 -> "cugiai"
                    else -> null
                }
            }
            7 -> {
                return when (day) {
                    in 1..22 -> "cugiai"
                    in 23..31 -> "sutu"
                    else -> null
                }
            }
            8 -> {
                return when (day) {
                    in 1..22 -> "sutu"
                    in 23..31 -> "xunu"
                    else -> null
                }
            }
            9 -> {
                return when (day) {
                    in 1..22 -> "xunu"
                    in 23..30 -> "thienbinh"
                    else -> null
                }
            }
            10 -> {
                return when (day) {
                    in 1..22 -> "thienbinh"
                    in 23..31 -> "bocap"
                    else -> null
                }
            }
            11 -> {
                return when (day) {
                    in 1..21 -> "bocap"
                    in 22..30 -> "nhanma"
                    else -> null
                }
            }
            12 -> {
                return when (day) {
                    in 1..21 -> "nhanma"
                    in 22..31 -> "maket"
                    else -> null
                }
            }
            else -> return null
        }
    }
}
