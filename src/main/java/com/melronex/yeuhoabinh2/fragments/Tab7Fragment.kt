/*
 * Shows the tab7 asset form in a WebView and, after the page submits a birth year and a gender,
 * loads the HTML whose key joins them. submitForm stores both strings and triggers an interstitial
 * ad; doIt builds the key from the stored values.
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

class Tab7Fragment : BaseFragment() {
    val TAG = "tab7"
    val pre = "$TAG/mol/"

    companion object {
        fun newInstance(instance: Int): Tab7Fragment {
            val bundle = Bundle()
            bundle.putInt(ARGS_INSTANCE, instance)
            val fragment = Tab7Fragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initWebview()

        // Overwrites the package-level urlCurrent that the other tab fragments also assign.
        urlCurrent = "file:///android_asset/" + TAG + "/index.html"

        requireView().findViewById<WebView>(R.id.webView).addJavascriptInterface(WebAppInterface(), "Android")
        requireView().findViewById<WebView>(R.id.webView).loadUrl(urlCurrent)
    }



    inner class WebAppInterface : WebAppInterfaceBase(), WebviewInterface {
    /**
     * Both stay empty strings until submitForm runs; doIt uses them as text without parsing.
     */
    var namsinh = ""
    var gioitinh = ""

        @JavascriptInterface
        fun submitForm(namsinh: String, gioitinh: String) {
            this.namsinh = namsinh
            this.gioitinh = gioitinh
            showInterstitialAds()
        }

        override fun doIt() {
            var maps = HashMap<String, String>()
            // The parts are joined with no separator, e.g. namsinh "1990" gives tab7/mol/hl1990
            // followed by gioitinh.
            var html = Config().loadFullHtml(activity, "${pre}hl" + this.namsinh+gioitinh, true, maps = maps,TAG = TAG)
            loadDataWebView(TAG, html)
        }
    }


}
