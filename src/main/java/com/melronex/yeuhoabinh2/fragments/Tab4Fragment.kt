/*
 * Works out a summed weight from a birth date and time and shows a result page chosen by that sum
 * inside a WebView. The page served from the tab4 assets calls submitForm through the "Android"
 * bridge, which only stores the five fields. doIt later turns them into a CanChi, adds the year,
 * month, day and hour weights in getCanXuong, and builds a profile paragraph. The sum, with its
 * dot removed, names the HTML page that loadFullHtml loads, and the text map is passed along with
 * it.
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
import com.melronex.yeuhoabinh2.util.CanChi
import com.melronex.yeuhoabinh2.util.Config
import java.math.BigDecimal

class Tab4Fragment : BaseFragment() {
    /**
     * Adds four weights read from parallel lookup tables: the year's stem-branch, the lunar month,
     * the lunar day and the hour's branch. BigDecimal keeps the decimal sums exact, so 0.7 + 0.5
     * gives 1.2 and no binary rounding tail.
     */
    fun getCanXuong(c: CanChi): BigDecimal {
        var arrCanNam = arrayOf(
            "Giáp Tý",
            "Bính Tý",
            "Mậu Tý",
            "Canh Tý",
            "Nhâm Tý",
            "Ất Sửu",
            "Đinh Sửu",
            "Kỷ Sửu",
            "Tân Sửu",
            "Quý Sửu",
            "Bính Dần",
            "Mậu Dần",
            "Canh Dần",
            "Nhâm Dần",
            "Giáp Dần",
            "Đinh Mão",
            "Kỷ Mão",
            "Tân Mão",
            "Quý Mão",
            "Ất Mão",
            "Mậu Thìn",
            "Canh Thìn",
            "Nhâm Thìn",
            "Giáp Thìn",
            "Bính Thìn",
            "Kỷ Tị",
            "Tân Tị",
            "Quý Tị",
            "Ất Tị",
            "Đinh Tị",
            "Canh Ngọ",
            "Nhâm ngọ",
            "Giáp Ngọ",
            "Bính Ngọ",
            "Mậu Ngọ",
            "Tân Mùi",
            "Quý Mùi",
            "Ất Mùi",
            "Đinh Mùi",
            "Kỷ Mùi",
            "Nhâm Thân",
            "Giáp Thân",
            "Bính Thân",
            "Mậu Thân",
            "Canh Thân",
            "Quý Dậu",
            "Ất Dậu",
            "Đinh Dậu",
            "Kỷ Dậu",
            "Tân Dậu",
            "Giáp Tuất",
            "Bính Tuất",
            "Mậu Tuất",
            "Canh Tuất",
            "Nhâm Tuất",
            "Ất Hợi",
            "Đinh Hợi",
            "Kỷ Hợi",
            "Tân Hợi",
            "Quý Hợi"
        )
        // Lines up by index with arrCanNam, so both stay 60 long: "Giáp Tý" at index 0 takes
        // "1.2".
        var arrSoCanNam = arrayOf(
            "1.2",
            "1.6",
            "1.5",
            "0.7",
            "0.5",
            "0.9",
            "0.8",
            "0.8",
            "0.7",
            "0.5",
            "0.6",
            "0.8",
            "0.9",
            "0.9",
            "1.2",
            "0.7",
            "1.9",
            "1.2",
            "1.2",
            "0.8",
            "1.2",
            "1.2",
            "1",
            "0.8",
            "0.8",
            "0.5",
            "0.6",
            "0.7",
            "0.7",
            "0.6",
            "0.9",
            "0.8",
            "1.5",
            "1.3",
            "1.9",
            "0.8",
            "0.7",
            "0.6",
            "0.5",
            "0.6",
            "0.7",
            "0.5",
            "0.5",
            "1.4",
            "0.8",
            "0.8",
            "1.5",
            "1.4",
            "0.5",
            "1.6",
            "0.5",
            "0.6",
            "1.4",
            "0.9",
            "1",
            "0.9",
            "1.6",
            "0.9",
            "1.7",
            "0.7"
        )
        // Indexed by lunar month minus one, so it needs 12 entries for months 1 to 12.
        var arrSoThang = arrayOf("0.6", "0.7", "1.8", "0.9", "0.5", "1.6", "0.9", "1.5", "1.8", "1.8", "0.9", "0.5")
        // Indexed by lunar day minus one, so it covers days 1 to 30.
        var arrSoNgay = arrayOf(
            "0.5",
            "1",
            "0.8",
            "1.5",
            "1.5",
            "1.5",
            "0.8",
            "1.6",
            "0.8",
            "1.6",
            "0.9",
            "1.7",
            "0.8",
            "1.7",
            "1.0",
            "0.8",
            "0.9",
            "1.8",
            "0.5",
            "1.5",
            "1.0",
            "0.9",
            "0.8",
            "0.9",
            "1.5",
            "1.8",
            "0.7",
            "0.8",
            "1.6",
            "0.6"
        )
        var arrChiGio = arrayOf(
            "Tý",
            "Sửu",
            "Dần",
            "Mão",
            "Thìn",
            "Tị",
            "Ngọ",
            "Mùi",
            "Thân",
            "Dậu",
            "Tuất",
            "Hợi"
        )
        // The weights line up by index with arrChiGio, so both stay 12 long. The hour matches on
        // the branch alone, not the full stem-branch.
        var arrSoChiGio = arrayOf("1.6", "0.6", "0.7", "1.0", "0.9", "1.6", "1.0", "0.8", "0.8", "0.9", "0.6", "0.6")

        // Starts at zero, so a year with no match in arrCanNam adds nothing and the sum holds only
        // month, day and hour.
        var tongLuong: BigDecimal = BigDecimal.ZERO

        println(c.canChiNam)
        // Year
        for (i in arrCanNam.indices) {
            // Both sides are lowercased, so an entry such as "Nhâm ngọ" still matches a
            // differently cased canChiNam. The break stops at the first match.
            if (arrCanNam[i].lowercase() == c.canChiNam.lowercase()) {
                println("Y" + arrSoCanNam[i])
                tongLuong = tongLuong.add(BigDecimal(arrSoCanNam[i]))
                break
            }
        }
        // Month
        println("M= " + arrSoThang[c.lunarCalendar.lunar.month - 1])
        // A lunar month outside 1 to 12 gives an index outside the table and throws
        // ArrayIndexOutOfBoundsException.
        tongLuong = tongLuong.add(BigDecimal(arrSoThang[c.lunarCalendar.lunar.month - 1]))
        // Day
        println("D= " + arrSoNgay[c.lunarCalendar.lunar.day - 1])
        // Likewise, a lunar day outside 1 to 30 throws here.
        tongLuong = tongLuong.add(BigDecimal(arrSoNgay[c.lunarCalendar.lunar.day - 1]))
        println(c.canChiGio)
        // Hour
        for (i in arrChiGio.indices) {
            // Compares against chiGio, the branch alone, even though canChiGio is what gets
            // printed above.
            if (arrChiGio[i].lowercase() == c.chiGio.lowercase()) {
                println("H= " + arrSoChiGio[i])
                tongLuong = tongLuong.add(BigDecimal(arrSoChiGio[i]))
                break
            }
        }
        // Example: Giáp Tý year 1.2, month 1 at 0.6, day 1 at 0.5 and hour Tý at 1.6 sum to 3.9.
        // Every month weight has one decimal place, so the sum always keeps at least one.
        return tongLuong
    }

    companion object {
        /**
         * Stores the instance number under ARGS_INSTANCE in the arguments Bundle, which the
         * platform keeps when it recreates the fragment.
         */
        fun newInstance(instance: Int): Tab4Fragment {
            val args = Bundle()
            args.putInt(ARGS_INSTANCE, instance)
            val fragment = Tab4Fragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Names the asset folder, which is also the prefix of the result page keys.
     */
    val TAG = "tab4";
    val pre = "$TAG/mol/"
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initWebview()
        // Updates the shared top-level urlCurrent to this tab's start page before loading it.
        urlCurrent = "file:///android_asset/" + TAG + "/index.html";
        // The bridge is registered before loadUrl, so the page loaded next can call
        // window.Android.submitForm.
        requireView().findViewById<WebView>(R.id.webView).addJavascriptInterface(
            WebAppInterface(), "Android"
        );
        requireView().findViewById<WebView>(R.id.webView).loadUrl(urlCurrent)
    }

    inner class WebAppInterface() : WebAppInterfaceBase(), WebviewInterface {
        var day: String = ""
        var month: String = ""
        var year: String = ""
        var gio: String = ""
        var phut: String = ""

        @JavascriptInterface
        fun submitForm(day: String, month: String, year: String, gio: String, phut: String) {
            // Removes every hyphen before storing, so "-5" is kept as "5".
            this.day = day.replace("-", "")
            this.month = month.replace("-", "")
            this.year = year.replace("-", "")
            this.gio = gio.replace("-", "")
            this.phut = phut.replace("-", "")
            showInterstitialAds()
        }

        override fun doIt() {
            // Fields start empty, and "".toInt() throws NumberFormatException, so doIt needs
            // submitForm to have run first with numeric values.
            var c = CanChi(year.toInt(), month.toInt(), day.toInt(), gio.toInt(), phut.toInt())
            // toPlainString keeps the sum in plain notation such as "3.9", with no exponent, so it
            // can form the page key below.
            var tongLuong = getCanXuong(c).toPlainString();
            var profile =
                "<p><span class=\"title1\">Thông tin của bạn</span><br>- Ngày Sinh Dương Lịch: $day/$month/$year <br>" +
                        "- Ngày Sinh Âm Lịch: ${c.lunarCalendar.lunar.day}/${c.lunarCalendar.lunar.month}/${c.lunarCalendar.lunar.year}<br>- Tứ Trụ: năm ${c.canChiNam}, tháng " + "${c.canChiThang}, ngày ${c.canChiNgay}, giờ " + c.canChiGio + "" +
                        "<br>- Tổng lượng $tongLuong</p>"
            // replace
            var map = HashMap<String, String>()
            // Pairs each key with its text for loadFullHtml; "###1" carries the profile, and
            // "#head" carries the heading with the profile appended.
            map["###1"] = profile
            map["../images/menubg.jpg"] = "images/menubg.jpg"
            map["#head"] =
                " <center><h1>\nKẾT QUẢ</h1></center>Phép \"Cân Xương Tính Số\" lấy giờ ngày tháng năm sinh (Âm Lịch) phối chuẩn với nhau, mỗi can chi, ngày tháng được định lượng theo kiểu \"vàng\" tức là lượng chỉ. Cộng lại số lượng chỉ sau khi quy đổi ra sẽ được số cuối cùng. Phương pháp này xem chung cho cả Nam lẫn Nữ. Mục đích của phương pháp này chủ yếu là xem chữ \"Phú\" và chỉ mang một giá trị tham khảo nhất định.<br><br>" + profile
            // The page key drops the dot from the sum: 3.9 gives "tab4/mol/hl39", and 4.0 gives
            // "tab4/mol/hl40".
            var data = Config().loadFullHtml(
                activity,
                pre + "hl" + tongLuong.trim().replace(".", ""),
                true,
                map,
                null,
                TAG
            )
            // Shows the HTML returned by loadFullHtml in this tab's WebView.
            loadDataWebView(TAG, data);
        }
    }

}
