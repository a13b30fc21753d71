/*
 * Shows the tab8 asset form in a WebView and, after the page submits a birth year and a building
 * year, loads result HTML keyed by both. Image paths and the header are rewritten through a
 * replacement map. submitForm only stores the strings and triggers an interstitial ad; doIt reads
 * them afterwards.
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

class Tab8Fragment : BaseFragment() {
    val TAG = "tab8"
    val pre = "$TAG/mol/"

    companion object {
        /**
         * The instance number travels in the arguments bundle, so the framework can restore it.
         */
        fun newInstance(instance: Int): Tab8Fragment {
            val bundle = Bundle()
            bundle.putInt(ARGS_INSTANCE, instance)
            val fragment = Tab8Fragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initWebview()

        urlCurrent = "file:///android_asset/" + TAG + "/index.html"

        requireView().findViewById<WebView>(R.id.webView).addJavascriptInterface(WebAppInterface(), "Android")
        requireView().findViewById<WebView>(R.id.webView).loadUrl(urlCurrent)
    }



    inner class WebAppInterface : WebAppInterfaceBase(), WebviewInterface {
    /**
     * Both stay empty until the page calls submitForm.
     */
    var namsinh = ""
    var namlamnha = ""

        @JavascriptInterface
        fun submitForm(namsinh: String, namlamnha: String) {
            this.namsinh = namsinh
            this.namlamnha = namlamnha
            showInterstitialAds()
        }

        override fun doIt() {
            var maps = HashMap<String, String>()
            // Points image paths at the tab's assets and replaces the header block
            maps["src=\"images/"] =     "src=\"file:///android_asset/$TAG/images/"
            maps["#head"] = " <center><h2>\nKẾT QUẢ\n                </h2></center>"
            // The building year comes before the birth year in the key, the reverse of
            // submitForm's parameter order: namsinh "1990" and namlamnha "2024" give
            // tab8/mol/hl20241990.
            var html = Config().loadFullHtml(activity, "${pre}hl" + this.namlamnha + namsinh, true,  maps = maps,TAG = TAG)
            loadDataWebView(TAG, html)
        }
    }


}
