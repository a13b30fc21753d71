/*
 * Shows a bundled HTML form in a WebView and answers it with a reading chosen from a birth date
 * and time. The page calls submitForm through the "Android" bridge, which stores the five fields
 * with hyphens removed and calls showInterstitialAds. doIt builds a CanChi from them, writes a
 * lunar-date and four-pillar summary into the ###1 and ###2 markers, and picks the result asset
 * from the year and hour stems plus the hour pillar. loadFullBody separately returns the text
 * inside one named tag of a gzip file.
 */
package com.melronex.yeuhoabinh2.fragments

import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.htgamestudio.xemsaohannam2019.R
import com.melronex.yeuhoabinh2.base.BaseFragment
import com.melronex.yeuhoabinh2.base.WebviewInterface
import com.melronex.yeuhoabinh2.urlCurrent
import com.melronex.yeuhoabinh2.util.CanChi
import com.melronex.yeuhoabinh2.util.Config
import com.melronex.yeuhoabinh2.util.Utils
import com.melronex.yeuhoabinh2.util.Vietnamese

class Tab3Fragment : BaseFragment() {
    val TAG = "tab3"
    val pre = TAG + "/mol/"
    /**
     * The start offset skips the opening tag: the name length plus 2 for the angle brackets, so
     * for "vo" the text begins 4 characters after the match. A missing closing tag gives index -1
     * and substring throws StringIndexOutOfBoundsException.
     */
    fun loadFullBody(filenames: String, nsChongVo: String): String {
        val body = Utils().ReadFromfileGzip(filenames, context)
        Log.d(TAG, "filenames = $filenames")
        Log.d(TAG, "body = $body")
        Log.d(TAG, "body length: ${body.length}")
        // text between <nsChongVo> and </nsChongVo>
        return body.substring(
            body.indexOf("<$nsChongVo>") + nsChongVo.length + 2,
            body.indexOf("</$nsChongVo>")
        )
    }

    inner class WebAppInterface() : WebAppInterfaceBase(), WebviewInterface {

        @JavascriptInterface
        fun submitForm(day: String, month: String, year: String, gio: String, phut: String) {
            // Every hyphen is removed before storing, so "1-5" becomes "15"; a field left empty
            // makes toInt in doIt throw NumberFormatException.
            this.day = day.replace("-", "")
            this.month = month.replace("-", "")
            this.year = year.replace("-", "")
            this.gio = gio.replace("-", "")
            this.phut = phut.replace("-", "")
            showInterstitialAds()
        }

        var day = ""
        var month = ""
        var year = ""
        var gio = ""
        var phut = ""

        override fun doIt() {
            // CanChi takes year, month, day, hour, minute, the reverse of the date order
            // submitForm receives.
            val canchi = CanChi(year.toInt(), month.toInt(), day.toInt(), gio.toInt(), phut.toInt())
            val luongdaukiem = canchi.canNam + " " + canchi.canGio
            val rs = "<p><span class=\"title1\">Thông tin lá số</span><br>" +
                    "- Ngày Sinh Tây Lịch: " + day + "/" + month + "/" + year +
                    " <br>- Ngày Sinh Âm Lịch: " + "${canchi.lunarCalendar.lunar.day}/${canchi.lunarCalendar.lunar.month}/${canchi.lunarCalendar.lunar.year}" +
                    "<br>- Tứ Trụ: năm ${canchi.canChiNam}, tháng ${canchi.canChiThang}, ngày ${canchi.canChiNgay}, giờ ${canchi.canChiGio}" +
                    "<br>- Lưỡng Đầu Kiềm: " + luongdaukiem + "\n" +
                    "</p>"
            var chitiet =
                " Dựa theo Tứ Trụ, quý bạn sinh vào năm ${canchi.canChiNam}, tháng ${canchi.canChiThang}, ngày ${canchi.canChiNgay}, giờ ${canchi.canChiGio}" +
                        "<br>- Lưỡng Đầu Kiềm: " + luongdaukiem

            // ###1 gets the full chart summary and ###2 the shorter pillar sentence; the third
            // pair swaps the background's parent-relative path for a same-folder one.
            var keyvalue = HashMap<String, String>()
            keyvalue.put("###1", rs)
            keyvalue.put("###2", chitiet)
            keyvalue.put("../images/menubg.jpg", "images/menubg.jpg")

            // Spaces are dropped before encoding: with luongdaukiem "A B" and canChiGio "C D", "A
            // BC D" becomes "ABCD", and the name is "tab3/mol/hl" plus its encoded form.
            val result = Config().loadFullHtml(
                activity,
                pre + "hl" + Vietnamese.Encode((luongdaukiem + canchi.canChiGio).replace(" ", "")),
                true,
                keyvalue,
                null,
                TAG
            )

            loadDataWebView(TAG, result)

        }

    }

    companion object {
        fun newInstance(instance: Int): Tab3Fragment {
            val args = Bundle()
            args.putInt(ARGS_INSTANCE, instance)
            val fragment = Tab3Fragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initWebview()
        // urlCurrent is a package-level property, so the tab that last created its view sets its
        // value.
        urlCurrent = "file:///android_asset/$TAG/index.html"
        requireView().findViewById<WebView>(R.id.webView).addJavascriptInterface(WebAppInterface(), "Android")
        requireView().findViewById<WebView>(R.id.webView).loadUrl(urlCurrent)
    }

}
