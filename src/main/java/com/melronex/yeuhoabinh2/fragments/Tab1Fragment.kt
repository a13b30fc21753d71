/*
 * Tab fragment that loads the tab1 asset index page into the inherited WebView and exposes
 * WebAppInterface as the JavaScript object Android. When the page calls Android.submitForm, the
 * fragment records a birth year and gender, then calls showInterstitialAds. doIt later uses those
 * fields to pick a per-year file and shows the HTML from Config.loadFullHtml through
 * loadDataWebView. loadBodyHtml separately builds a good-or-bad-day verdict for a date and an
 * activity type from asset files, and rewrites links so that they call submitForm instead of
 * navigating.
 */
package com.melronex.yeuhoabinh2.fragments

import android.os.Bundle
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.htgamestudio.xemsaohannam2019.R
import com.melronex.yeuhoabinh2.base.BaseFragment
import com.melronex.yeuhoabinh2.base.WebviewInterface
import com.melronex.yeuhoabinh2.setUrlCurrent
import com.melronex.yeuhoabinh2.urlCurrent
import com.melronex.yeuhoabinh2.util.Config
import com.melronex.yeuhoabinh2.util.Utils
import org.jsoup.Jsoup
import java.util.Calendar
import java.util.HashMap

class Tab1Fragment : BaseFragment() {
    val TAG = "tab1"
    val pre = TAG + "/mol/"
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initWebview()
        setUrlCurrent("file:///android_asset/$TAG/index.html")

        requireView().findViewById<WebView>(R.id.webView)
                .addJavascriptInterface(WebAppInterface(), "Android")
        requireView().findViewById<WebView>(R.id.webView).loadUrl(urlCurrent)
    }

    private fun loadBodyHtml(
            isZipped: Boolean,
            ngay : String,
            thang : String,
            nam : String,
            type: String): String {
        // File name: for "melronex" hl+year+month+day, otherwise hl+type+year+month, e.g. type
        // "totmuaxe", 2019, "05" gives "tab1/mol/hltotmuaxe201905".
        var filenames = "$TAG/mol/hl"
        if (type == "melronex") {
            filenames += nam + thang + ngay;
        } else {
            filenames += type + nam + thang;
        }
        println("filenames = $filenames")
        var body = ""
        if (isZipped) {
            body = Utils().ReadFromfileGzip(
                    filenames,
                    context
            )
        } else {
            body = Utils().ReadFromfile(
                    filenames,
                    context
            )
        }
        println("body = $body")
        var res = ""
        var resDate = ""
        var ngayhientai = ngay + "/" + thang + "/" + nam;
        var bodyList: List<String> = body.split("###")

        // dropLastWhile removes trailing empty segments, so segment 0 holds the dates the file
        // marks as good. The date is built as day/month/year; for example, "05", "03", "N" gives
        // "05/03/N". It counts as Tốt if it appears anywhere in segment 0, otherwise as Xấu. An
        // empty body leaves no segments, and the index throws.
        var ngayTot = bodyList.dropLastWhile {
            it.isEmpty()
        }[0]
        var tot = if (ngayTot.contains(ngayhientai)) "Tốt" else "Xấu"

        // Maps each type to the activity name shown in the verdict sentence; "melronex" has no
        // entry.
        val maps:HashMap<String,String> = HashMap<String,String>()
        maps.put("totmuanha","Mua nhà, mua đất");
        maps.put("totkhaitruong","Khai trương mở hàng");
        maps.put("totnhanchuc","Nhậm chức");
        maps.put("totmuaxe","Mua xe");
        maps.put("totdotranlopmai","Đổ trần lợp mái");
        maps.put("totxau","Xem ngày tốt xấu");
        maps.put("totdatbepsuabep","Dặt bếp sửa bếp");
        maps.put("totantang","An táng");
        maps.put("totkethon","Kết hôn");
        maps.put("hoangdao","Xem ngày hoàng đạo hắc đạo");
        maps.put("totdongtho","Động thổ");
        maps.put("totxuathanh","Xuất hành");
        maps.put("totnhaptrachnhamoi","Nhập trạch");
        maps.put("totkyhopdong","Ký hợp đồng");
        maps.put("totxaydung","Xây dựng");


        res = "<div class=\"ngayhientai\">\n" +
                "            Ngày $ngayhientai là ngày <b>$tot</b> cho việc " + maps.get(type) + ".\n" +
                "        </div>"


        var infoNgayLe = "<div class=\"ngayhientai\">\n" +
                "            Ngày $ngayhientai là ngày <b>${if (tot == "Tốt") "Hoàng đạo" else "Hắc đạo"}" +
                "        </div>";

        // For hoangdao, the verdict instead calls the day Hoàng đạo when it is found in segment 0
        // and Hắc đạo otherwise.
        if (type=="hoangdao") res = infoNgayLe



        // This per-day file is read for every type, and for types other than "melronex" it is
        // appended after the verdict.
        if (isZipped) {
            resDate =
                    Utils().ReadFromfileGzip("$TAG/mol/hl$nam$thang$ngay", context)
        } else {
            resDate =
                    Utils().ReadFromfile("$TAG/mol/hl$nam$thang$ngay", context)
        }


        // For types other than melronex, the result is verdict + per-day file + segment 1 of the
        // type file, which needs at least two non-trailing segments or the index throws. For
        // melronex, only the per-day file goes under the heading.
        if (type != "melronex") resDate =
                res + resDate + bodyList.dropLastWhile {
                    it.isEmpty()
                }[1]
        resDate = "<br /><center><h2><font color=\"red\">KẾT QUẢ</font></h2></center><br />"+resDate
        // Each link's href is copied into an onclick that calls the page's submitForm. Every href
        // then becomes "#", so a tap runs the script instead of navigating. Only the body's inner
        // HTML is returned.
        val doc = Jsoup.parse(resDate)
        for (link in doc.select("a")) {
            link.attr("onclick", "submitForm('" + link.select("a").attr("href") + "')")
        }
        doc.select("a").attr("href","#")
        resDate = doc.body().html()
        return resDate
    }

    inner class WebAppInterface : BaseFragment.WebAppInterfaceBase(), WebviewInterface {

        /**
         * Kept in fields because doIt runs as a separate call after submitForm and builds the file
         * name from them.
         */
        var namsinh: String = ""
        var gioitinh: String = ""

        @JavascriptInterface
        fun submitForm(namsinh: String, gioitinh: String) {
            this.namsinh = namsinh
            this.gioitinh = gioitinh
            showInterstitialAds()

        }


        override fun doIt() {
            // The file name is tab1/mol/mol + namsinh + gioitinh + the current calendar year; for
            // example, namsinh "x" and gioitinh "y" in year N give tab1/mol/molxyN.
            var filename = "$TAG/mol/mol$namsinh$gioitinh" + Calendar.getInstance()
                    .get(Calendar.YEAR)
            val maps:HashMap<String,String> = HashMap<String,String>()
            maps.put("<img src=\"images/","<img src=\"file:///android_asset/$TAG/images/")
            maps.put("file:///android_asset/upload/","file:///android_asset/$TAG/upload/")
            maps.put("<p><span>Tổng quan:</span></p>","<p><span>Tổng quan:</span></p>")
            var data = Config().loadFullHtml(
                    activity,
                    filename,
                    true,
                    maps,
                    null, TAG
            )
            loadDataWebView(TAG, data)
        }
    }

    companion object {
        /**
         * Stores instance under ARGS_INSTANCE, the key that BaseFragmentCore.onCreate reads into
         * mInstance.
         */
        fun newInstance(instance: Int): Tab1Fragment {
            val args = Bundle()
            args.putInt(ARGS_INSTANCE, instance)
            val fragment = Tab1Fragment()
            fragment.arguments = args
            return fragment
        }


    }
}
