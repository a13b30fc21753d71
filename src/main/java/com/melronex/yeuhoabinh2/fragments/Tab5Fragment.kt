/*
 * Shows a randomly chosen result page in a WebView after the page reports a gender. The tab5 asset
 * page calls submitForm through the "Android" bridge, which stores the value. doIt then draws an
 * id with getNextDataRandom and loads the page named by the gender and the id.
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
import java.util.Random

class Tab5Fragment : BaseFragment() {
    /**
     * Splits a comma list into 59 ids from "1" to "59", stored in string sort order. isMale picks
     * which literal gets split.
     */
    fun getNextDataRandom(isMale: Boolean): String {
        var data: Array<String>
        if (isMale) {
            data = "1,10,11,12,13,14,15,16,17,18,19,2,20,21,22,23,24,25,26,27,28,29,3,30,31,32,33,34,35,36,37,38,39,4,40,41,42,43,44,45,46,47,48,49,5,50,51,52,53,54,55,56,57,58,59,6,7,8,9".split(
                    ","
                ).toTypedArray()

        } else {
            data = "1,10,11,12,13,14,15,16,17,18,19,2,20,21,22,23,24,25,26,27,28,29,3,30,31,32,33,34,35,36,37,38,39,4,40,41,42,43,44,45,46,47,48,49,5,50,51,52,53,54,55,56,57,58,59,6,7,8,9".split(
                    ","
                ).toTypedArray()
        }
        // Draws an index from 0 to size − 1 with a fresh Random, so each id is equally likely.
        return data.get(Random().nextInt(data.size))
    }

    companion object {
        fun newInstance(instance: Int): Tab5Fragment {
            val args = Bundle()
            args.putInt(ARGS_INSTANCE, instance)
            val fragment = Tab5Fragment()
            fragment.arguments = args
            return fragment
        }
    }

    val TAG = "tab5";
    val pre = "$TAG/mol/"
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initWebview()
        urlCurrent = "file:///android_asset/" + TAG + "/index.html";
        requireView().findViewById<WebView>(R.id.webView).addJavascriptInterface(
            WebAppInterface(), "Android"
        );
        requireView().findViewById<WebView>(R.id.webView).loadUrl(urlCurrent)
    }

    inner class WebAppInterface() : WebAppInterfaceBase(), WebviewInterface {
        var gioitinh: String = ""
        @JavascriptInterface
        fun submitForm(gioitinh: String) {
            // Kept as given, with no trimming or case change, so doIt's exact comparison with
            // "nam" decides the branch.
            this.gioitinh = gioitinh
            showInterstitialAds()
        }

        override fun doIt() {
            // Any value other than exactly "nam", including the initial empty string, takes the
            // false branch.
            var idTestImage = if (gioitinh == "nam") getNextDataRandom(true) else getNextDataRandom(false)
            //replace
            var map = HashMap<String, String>()
            // The key joins the prefix, the gender and the id: "nam" with "17" gives
            // "tab5/mol/hlnam17". The map passed along is empty.
            var data = Config().loadFullHtml(
                activity,
                pre + "hl" + gioitinh + idTestImage,
                true,
                map,
                null,
                TAG
            )
            loadDataWebView(TAG, data);
        }
    }

}
