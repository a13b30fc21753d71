/*
 * Unit tests of the calculations behind the tabs, run on the application context with no activity:
 * CanChi's lunar dates and pillars, Tab4's can xương weight, Tab6's zodiac cut-off days, Config's
 * page assembly, Utils' query parsing, and AdmobFanFactory's ad modes read from the "MyPrefsFile"
 * preferences.
 */
package com.melronex.yeuhoabinh2

import android.content.Context
import com.htgamestudio.xemsaohannam2019.R
import com.melronex.yeuhoabinh2.fragments.Tab4Fragment
import com.melronex.yeuhoabinh2.fragments.Tab6Fragment
import com.melronex.yeuhoabinh2.util.AdmobFanFactory
import com.melronex.yeuhoabinh2.util.CanChi
import com.melronex.yeuhoabinh2.util.Config
import com.melronex.yeuhoabinh2.util.Utils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The rules that the tabs' results rest on. */
@RunWith(RobolectricTestRunner::class)
class RulesTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    /**
     * Formats as day/month/year; a leap month shows the same number as the month before it.
     */
    private fun lunar(c: CanChi) = "${c.lunarCalendar.lunar.day}/${c.lunarCalendar.lunar.month}/${c.lunarCalendar.lunar.year}"

    @Test
    fun canChiGivesVietnameseLunarDatesAndPillars() {
        // Tết (1/1) of several years, 1985 being a year when Vietnam's (UTC+7) differs from China's.
        mapOf("2020-1-25" to "Canh Tý", "2023-1-22" to "Quý Mão", "2024-2-10" to "Giáp Thìn",
            "1985-1-21" to "Ất Sửu").forEach { (date, year) ->
            val (y, m, d) = date.split("-").map { it.toInt() }
            // Noon keeps the hour pillar out of the way, and CanChi ignores the minute.
            val c = CanChi(y, m, d, 12, 0)
            assertEquals(date, "1/1/$y", lunar(c))
            assertEquals(date, year, c.canChiNam)
        }
        // The day before Tết 2024 is the 30th of month 12 of lunar 2023.
        assertEquals("30/12/2023", lunar(CanChi(2024, 2, 9, 12, 0)))
        // 2023 repeats month 2: its leap month starts on 22/3, month 3 on 20/4.
        assertEquals("1/2/2023", lunar(CanChi(2023, 3, 22, 12, 0)))
        assertEquals("1/3/2023", lunar(CanChi(2023, 4, 20, 12, 0)))

        // At 01:00 on Tết 2024, the month stem is (2024*12 + 1 + 3) % 10 = 2, Bính, and the branch
        // is (1 + 1) % 12 = 2, Dần. The hour branch is (1 + 1) / 2 = 1, Sửu, and on a Giáp day its
        // stem is (0*2 + 1) % 10 = 1, Ất.
        val tet = CanChi(2024, 2, 10, 1, 0)
        assertEquals("Bính Dần", tet.canChiThang)
        assertEquals("Giáp Thìn", tet.canChiNgay)
        assertEquals("Ất Sửu", tet.canChiGio)
        // 1 January 2000 is day number 2451545: (2451545 + 9) % 10 = 4 gives Mậu, and (2451545 +
        // 1) % 12 = 6 gives Ngọ.
        assertEquals("Mậu Ngọ", CanChi(2000, 1, 1, 12, 0).canChiNgay)
        // 23:00 opens the Tý hour of the next day (an Ất day), whose stem is Bính.
        val late = CanChi(2024, 2, 10, 23, 15)
        assertEquals("Tý", late.chiGio)
        assertEquals("Bính", late.canGio)
        assertEquals("Giáp Thìn", late.canChiNgay)
    }

    @Test
    fun canXuongMatchesYearNamesWhateverTheirCase() {
        // Tết of Nhâm Ngọ, spelled "Nhâm ngọ" in the table: 0.8 + month 1 0.6 + day 1 0.5 + Tý 1.6.
        assertEquals("3.5", Tab4Fragment().getCanXuong(CanChi(2002, 2, 12, 0, 0)).toPlainString())
    }

    @Test
    fun zodiacSwitchesOnItsCutOffDayAndRejectsImpossibleDates() {
        val tab6 = Tab6Fragment()
        // 19/1 is the last day of maket and 20/1 the first of baobinh.
        assertEquals("maket", tab6.getZodiacVi(19, 1))
        assertEquals("baobinh", tab6.getZodiacVi(20, 1))
        // Null for a day that the month lacks and for a month beyond 12.
        assertNull(tab6.getZodiacVi(30, 2))
        assertNull(tab6.getZodiacVi(1, 13))
    }

    @Test
    fun configWrapsTheBodyWithHeadEndAndReplacements() {
        // "#head" and "#end" go before and after the body; every other key is replaced in the body
        // by its value.
        val split = hashMapOf("#head" to "<h1>H</h1>", "#end" to "<p>E</p>", "Lời khuyên" to "Khuyên")
        // Reads tab9/mol/hl as gzip data and wraps it in the result.html of the tab9 folder.
        val page = Config().loadFullHtml(context, "tab9/mol/hl", true, split, null, "tab9")!!
        assertTrue(page, page.contains("<h1>H</h1><h3>Khuyên hôm nay</h3>"))
        // The end text follows the body, and the ad block from insertAds follows it, since ads are
        // on with nothing stored.
        assertTrue(page, page.contains("<p>E</p><div") && page.contains("Quảng cáo"))
        // Replacements apply only to the data file, not to the result.html around it.
        assertTrue("result.html stays as it is", page.contains("<title>Lời khuyên hôm nay</title>"))

        // A file that does not exist yields the page_not_found text, and the head part is left
        // out.
        val missing = Config().loadFullHtml(context, "tab9/mol/none", true, split, null, "tab9")!!
        assertTrue(missing.contains(context.getString(R.string.page_not_found)))
        assertFalse("#head is not added to a missing file", missing.contains("<h1>H</h1>"))
    }

    @Test
    fun queryMapGivesParamsWithoutAValueAnEmptyOne() {
        // A parameter without "=" maps to an empty value; an empty query gives one empty key.
        assertEquals(mapOf("a" to "1", "b" to ""), Utils.getQueryMap("a=1&b"))
        assertEquals(mapOf("" to ""), Utils.getQueryMap(""))
    }

    @Test
    fun adModesComeFromTheClientUntilTheServerStoresOne() {
        val prefs = context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE)
        // With nothing stored, the client's defaults hold: not FAN mode, ads on, and the banner id
        // taken from resources.
        assertFalse(AdmobFanFactory.isFanMode(context))
        assertTrue(AdmobFanFactory.isEnableAdmobFanFromServer(context))
        assertEquals(context.getString(R.string.BANNER_AD_UNIT_ID), AdmobFanFactory.getAdmobBanner(context))

        // Once the server's mode and banner are stored, they win; the interstitial id has no
        // stored value and comes back empty.
        prefs.edit().putInt("SPF_ADMOB_FAN_ADS_ADS_MODE", AdmobFanFactory.ADS_MODE_FAN)
            .putString("SPF_ADMOB_FAN_ADS_ADMOB_BANNER", "server-banner").commit()
        assertTrue(AdmobFanFactory.isFanMode(context))
        assertEquals("server-banner", AdmobFanFactory.getAdmobBanner(context))
        assertEquals("", AdmobFanFactory.getAdmobInterstitial(context))

        // Disable mode turns off the server switch that insertAds checks.
        prefs.edit().putInt("SPF_ADMOB_FAN_ADS_ADS_MODE", AdmobFanFactory.ADS_MODE_DISABLE_ADMOB_FAN).commit()
        assertFalse(AdmobFanFactory.isEnableAdmobFanFromServer(context))
    }
}
