/*
 * Shows a bundled HTML form in a WebView and answers it with a result page chosen from birth data.
 * The page calls submitForm through the bridge registered as "Android", which stores hour, day,
 * month and year as strings and then calls showInterstitialAds. doIt reads those stored strings,
 * so it depends on submitForm having run first. It maps day and month to one of four season keys,
 * loads the asset named by season and hour through Config().loadFullHtml, and passes the page to
 * loadDataWebView.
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
import com.melronex.yeuhoabinh2.util.Config

class Tab2Fragment : BaseFragment() {
    val TAG = "tab2"
    val pre = TAG + "/mol/"

    /**
     * Inner, so the bridge can read the fragment's TAG, pre and activity when it builds the
     * result.
     */
    inner class WebAppInterface() : WebAppInterfaceBase(), WebviewInterface {

        var gio = ""
        var ngay = ""
        var thang = ""
        var nam = ""

        /**
         * The annotation is what lets page JavaScript call this method through the bridge;
         * unannotated methods stay hidden from the page.
         */
        @JavascriptInterface
        fun submitForm(gio: String, ngay: String, thang: String, nam: String) {
            this.gio = gio
            this.ngay = ngay
            this.thang = thang
            this.nam = nam
            showInterstitialAds()
        }

        override fun doIt() {
            // season picked from the birth day and month; stays null when nothing matches
            var mol: String? = null
            // Both parse as plain integers, so an empty or non-numeric field throws
            // NumberFormatException here. Example: day "5" and month "4" match the first branch
            // and give "xuan".
            val ngayint = ngay.toInt()
            val thangint = thang.toInt()
            when {
                (thangint == 4 && ngayint >= 5) || thangint == 5 || thangint == 6 || (thangint == 7 && ngayint <= 6) -> mol = "xuan"
                (thangint == 7 && ngayint >= 7) || thangint == 8 || thangint == 9 || (thangint == 10 && ngayint <= 7) -> mol = "ha"
                (thangint == 1 && ngayint <= 5) || (thangint == 10 && ngayint >= 8) || thangint == 11 || thangint == 12 -> mol = "thu"
                (thangint == 4 && ngayint <= 4) || (thangint == 1 && ngayint >= 6) || thangint == 2 || thangint == 3 -> mol = "dong"
            }
            val keyvalue = HashMap<String, String>()
            keyvalue.put("#head", "<center><h2>Kết quả</h2></center>")
            // Pairs the #head marker with a result heading, and the relative img prefix with an
            // absolute path into the tab2 asset folder.
            keyvalue.put(
                "<img src=\"images/",
                "<img src=\"file:///android_asset/$TAG/images/"
            )
            // With mol "xuan" and gio "3" the requested name is "tab2/mol/mol_xuan_3".
            val result = Config().loadFullHtml(
                activity,
                pre + "mol_" + mol + "_" + gio,
                true,
                keyvalue,
                null,
                TAG
            )
            loadDataWebView(TAG, result)

        }

    }

    companion object {
        fun newInstance(instance: Int): Tab2Fragment {
            val args = Bundle()
            args.putInt(ARGS_INSTANCE, instance)
            val fragment = Tab2Fragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initWebview()
        urlCurrent = "file:///android_asset/$TAG/index.html"
        // The interface is added before loadUrl, so the page sees "Android" from its first load.
        requireView().findViewById<WebView>(R.id.webView).addJavascriptInterface(WebAppInterface(), "Android")
        requireView().findViewById<WebView>(R.id.webView).loadUrl(urlCurrent)
    }

}
