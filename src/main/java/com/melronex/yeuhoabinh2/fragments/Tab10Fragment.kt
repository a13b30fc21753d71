/*
 * Tab fragment that opens the tab10 asset index page in the inherited WebView and exposes
 * WebAppInterface to it as the JavaScript object Android. When the page calls Android.submitForm,
 * the fragment stores the argument and calls showInterstitialAds. doIt builds HTML from
 * tab10/mol/hl through Config.loadFullHtml and shows it with loadDataWebView, whose base URL
 * points at the tab10 asset folder.
 */
package com.melronex.yeuhoabinh2.fragments

import android.os.Bundle
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.htgamestudio.xemsaohannam2019.R
import com.melronex.yeuhoabinh2.base.BaseFragment
import com.melronex.yeuhoabinh2.base.WebviewInterface
import com.melronex.yeuhoabinh2.urlCurrent
import com.melronex.yeuhoabinh2.setUrlCurrent
import com.melronex.yeuhoabinh2.util.Config

class Tab10Fragment : BaseFragment() {
    val TAG = "tab10"
    val pre = TAG + "/mol/"
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initWebview()
        setUrlCurrent("file:///android_asset/$TAG/index.html")
        // Registered before loadUrl, so the first page already sees the "Android" object.
        requireView().findViewById<WebView>(R.id.webView)
                .addJavascriptInterface(WebAppInterface(), "Android")
        requireView().findViewById<WebView>(R.id.webView).loadUrl(urlCurrent)
    }

    inner class WebAppInterface : BaseFragment.WebAppInterfaceBase(), WebviewInterface {

        var data = ""

        @JavascriptInterface
        fun submitForm(
                data: String
        ) {
            this.data = data
            showInterstitialAds()
        }

        override fun doIt() {
            val maps:HashMap<String,String> = HashMap<String,String>()
            var data = Config().loadFullHtml(
                    activity,
                    pre + "hl", true, maps, null, TAG
            )
            loadDataWebView(TAG, data)
        }
    }
    companion object {
        fun newInstance(instance: Int): Tab10Fragment {
            val args = Bundle()
            args.putInt(ARGS_INSTANCE, instance)
            val fragment = Tab10Fragment()
            fragment.arguments = args
            return fragment
        }


    }
}
