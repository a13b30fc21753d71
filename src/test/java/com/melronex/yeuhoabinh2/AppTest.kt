/*
 * Robolectric tests that drive the app as a user would. start() builds SplashActivity, hands the
 * intent it started to MainActivity, and idles the main looper so that posted work such as ad
 * loads has run. Drawer items are fired through the NavigationView menu. Forms are submitted by
 * calling the WebView's "Android" bridge as the page's script does, then idling so that the
 * interstitial dismissal, posted to the main looper, leads on to the tab's doIt. Results are read
 * back from the WebView shadow's last loadDataWithBaseURL, and the top-level flags isResultScreen
 * and isShowingInterstitialAd are checked between these steps.
 */
package com.melronex.yeuhoabinh2

import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.webkit.WebView
import android.widget.LinearLayout
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.gms.ads.AdView
import com.google.android.material.navigation.NavigationView
import com.htgamestudio.xemsaohannam2019.R
import com.melronex.yeuhoabinh2.fragments.Tab1Fragment
import com.melronex.yeuhoabinh2.fragments.Tab6Fragment
import com.melronex.yeuhoabinh2.fragments.Tab9Fragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.util.Calendar

/** The app's jobs, run from the launcher as a person would through the drawer and the pages. */
@RunWith(RobolectricTestRunner::class)
class AppTest {
    /**
     * Kept so that a test can recreate the activity; main must be read from it again afterwards.
     */
    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var main: MainActivity

    @Before
    fun start() {
        // These top-level properties are not tied to an activity, so each start resets them to
        // known values before the activities are built; serverModeMinus2TurnsAllAdWorkOff calls
        // start() again partway through for the same reason.
        isResultScreen = false
        isLoadedBanner = false
        mInterstitialAdAdmob = null
        // Only created, so MainActivity is launched with exactly the intent the splash produced.
        val splash = Robolectric.buildActivity(SplashActivity::class.java).create().get()
        // setup() runs create, start, postCreate and resume, and makes the window visible.
        controller = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup()
        main = controller.get()
        // Runs posted tasks, such as the banner's onAdLoaded and the interstitial load callback,
        // before any assertion.
        idle()
    }

    /**
     * Runs every task due now on the paused main looper without moving the clock, so delayed tasks
     * wait for idleFor.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Looked up on each call because recreate replaces the view hierarchy.
     */
    private fun web() = shadowOf(main.findViewById<WebView>(R.id.webView))

    /**
     * The object registered on the WebView under the name "Android".
     */
    private fun bridge() = web().getJavascriptInterface("Android")

    private fun open(item: Int) {
        // Runs the item's selection as a tap in the drawer would; idle then lets posted work, such
        // as fragment transactions, finish.
        main.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(item, 0)
        idle()
    }

    /** Calls Android.submitForm(...) as the form page does, then lets the interstitial step end. */
    private fun submit(vararg args: String): String {
        val bridge = bridge()
        // Each tab's bridge declares submitForm with its own number of String parameters, so the
        // method is found by argument count, e.g. three for tab6's "25", "3", "nam". The call runs
        // on the main thread, so runOnUiThread in the bridge runs at once and only the posted
        // interstitial dismissal waits for idle.
        bridge.javaClass.getMethod("submitForm", *Array(args.size) { String::class.java }).invoke(bridge, *args)
        idle()
        // The result page is the last HTML passed to loadDataWithBaseURL, not a loaded URL.
        return web().lastLoadDataWithBaseURL.data
    }

    @Test
    fun startShowsTab1FormAndBanner() {
        // Launch lands on tab 1: its title, its form page, and a banner AdView as the first child
        // of adLayout.
        assertEquals(main.getString(R.string.tab1), main.supportActionBar!!.title)
        assertEquals("file:///android_asset/tab1/index.html", web().lastLoadedUrl)
        val adLayout = main.findViewById<LinearLayout>(R.id.adLayout)
        assertTrue(adLayout.getChildAt(0) is AdView)
    }

    @Test
    fun recreationShowsTab1MatchingTheTitleAndKeepsEachTabsStack() {
        // Tab6 gets Tab9 pushed on top, so after recreation tab 1 must show first while tab6's
        // stack comes back with Tab9 above Tab6.
        open(R.id.nav_tab6)
        main.pushFragment(Tab9Fragment.newInstance(0))
        idle()
        main = controller.recreate().get()
        idle()
        // Only attached fragments in the container count as shown, so fragments kept for other
        // tabs but detached do not count.
        fun shown() = main.supportFragmentManager.fragments.filter { it.id == R.id.container && !it.isDetached }.map { it.javaClass }
        assertEquals(listOf(Tab1Fragment::class.java), shown())
        assertEquals(main.getString(R.string.tab1), main.supportActionBar!!.title)
        open(R.id.nav_tab6)
        assertEquals(listOf(Tab9Fragment::class.java), shown())
        // Back pops Tab9 and reveals Tab6, which shows that the stack survived.
        main.onBackPressed()
        idle()
        assertEquals(listOf(Tab6Fragment::class.java), shown())
    }

    @Test
    fun eachTabShowsTheRecordOfItsInputs() {
        // Tab1's record names the current year, so the expected text is built from the clock.
        val year = Calendar.getInstance().get(Calendar.YEAR)
        val cases = listOf(
            Triple(R.id.nav_tab1, arrayOf("1990", "nam"), "Sao hạn năm $year"),
            Triple(R.id.nav_tab2, arrayOf("1", "15", "5", "1990"), "Sinh mùa Xuân, giờ Tý"),
            Triple(R.id.nav_tab3, arrayOf("10", "2", "2024", "11", "30"), "năm Giáp, giờ Canh Ngọ"),
            Triple(R.id.nav_tab4, arrayOf("10", "2", "2024", "11", "30"), "2 lượng 9 chỉ"),
            Triple(R.id.nav_tab5, arrayOf("nu"), "Trắc nghiệm tính cách - Nữ"),
            Triple(R.id.nav_tab6, arrayOf("25", "3", "nam"), "Cung Bạch Dương (20/3 - 19/4) - Nam"),
            Triple(R.id.nav_tab7, arrayOf("1990", "nu"), "Nữ sinh năm 1990"),
            Triple(R.id.nav_tab8, arrayOf("1985", "2027"), "Năm 2027 (Đinh Mùi) - gia chủ sinh năm 1985"),
            Triple(R.id.nav_tab9, arrayOf("congviec"), "Lời khuyên hôm nay"),
            Triple(R.id.nav_tab10, arrayOf("tinhyeu"), "Câu nói hay")
        )
        // Cases are listed in drawer order, so index i is tab i + 1, which names both its string
        // resource and its asset folder.
        cases.forEachIndexed { i, (item, args, record) ->
            open(item)
            val tab = "tab${i + 1}"
            // getIdentifier finds the string resource by its name, e.g. "tab3", so each title is
            // checked without listing ids.
            assertEquals(main.getString(main.resources.getIdentifier(tab, "string", main.packageName)), main.supportActionBar!!.title)
            assertEquals("file:///android_asset/$tab/index.html", web().lastLoadedUrl)
            val page = submit(*args)
            assertTrue("$tab: $page", page.contains(record))
            // Every result page must offer the reload button and route links through
            // Android.openMolUrl, the bridge methods exercised below.
            assertTrue(tab, page.contains("onclick=\"reload();\"") && page.contains("Android.openMolUrl(url)"))
            // The base URL is the tab's asset folder, so relative paths in the result page resolve
            // against that tab's files.
            assertEquals("file:///android_asset/$tab/", web().lastLoadDataWithBaseURL.baseUrl)
        }
        // Tab3 puts the birth data in its record: Tết of 2024 at the Ngọ hour.
        open(R.id.nav_tab3)
        assertTrue(submit("10", "2", "2024", "11", "30").contains("Ngày Sinh Âm Lịch: 1/1/2024"))
    }

    @Test
    fun rateOpensTheDialogWhoseRateButtonOpensTheStore() {
        // Rate opens an AlertDialog whose positive button must start a market: intent for this
        // package.
        open(R.id.nav_rate)
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(dialog.isShowing)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("market://details?id=${main.packageName}", shadowOf(main).nextStartedActivity.dataString)
    }

    @Test
    fun contactPolicyAndShareStartTheirIntents() {
        // Contact sends an ACTION_SEND mail to the address in nav_header_subtitle, with a subject
        // starting with email_subject.
        open(R.id.nav_contact)
        val email = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, email.action)
        assertEquals(main.getString(R.string.nav_header_subtitle), email.getStringArrayExtra(Intent.EXTRA_EMAIL)!![0])
        assertTrue(email.getStringExtra(Intent.EXTRA_SUBJECT)!!.startsWith(main.getString(R.string.email_subject)))

        open(R.id.nav_policy)
        assertEquals("googlechrome://navigate?url=" + main.getString(R.string.policy_url),
            shadowOf(main).nextStartedActivity.dataString)

        // Share sends text/plain that names the app.
        open(R.id.nav_share)
        val share = shadowOf(main).nextStartedActivity
        assertEquals("text/plain", share.type)
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.contains(main.getString(R.string.app_name)))
    }

    @Test
    fun backClosesDrawerPopsHandsResultToFragmentThenExitsOnSecondPress() {
        // Back is checked in four steps: close an open drawer, pop a pushed fragment, hand a
        // result screen's back to the fragment, then the two-press exit.
        val drawer = main.findViewById<DrawerLayout>(R.id.drawer_layout)
        // Opened without animation, so the drawer counts as open at once.
        drawer.openDrawer(GravityCompat.START, false)
        var closing = false
        // A settling state right after back shows that back started closing the drawer rather than
        // doing anything else.
        drawer.addDrawerListener(object : DrawerLayout.SimpleDrawerListener() {
            override fun onDrawerStateChanged(newState: Int) {
                closing = newState == DrawerLayout.STATE_SETTLING
            }
        })
        main.onBackPressed()
        assertTrue(closing)
        drawer.closeDrawer(GravityCompat.START, false) // the slide itself only advances on drawing
        // Closing the drawer must not have reached the exit toast.
        assertEquals(null, ShadowToast.getLatestToast())

        // Pushing Tab9 onto tab 1 loads tab9's form; back must pop it and reload tab 1's form.
        main.pushFragment(Tab9Fragment.newInstance(1))
        assertEquals("file:///android_asset/tab9/index.html", web().lastLoadedUrl)
        main.onBackPressed()
        idle()
        assertEquals("file:///android_asset/tab1/index.html", web().lastLoadedUrl)

        // On a result, back goes to the fragment: with no WebView history left, it clears the flag
        // and goes on to the activity's back, whose first press on a root tab only shows the toast.
        submit("1990", "nam")
        assertTrue(isResultScreen)
        main.onBackPressed()
        assertFalse(isResultScreen)
        assertEquals(main.getString(R.string.double_click_to_exit_multi_language), ShadowToast.getTextOfLatestToast())
        // Moves the clock 2.1 s ahead, so the next press counts as a first press again and only
        // shows the toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100))
        main.onBackPressed()
        assertFalse("a press after two seconds starts again", main.isFinishing)
        // A second press within the window finishes the activity and starts the home screen.
        main.onBackPressed()
        assertTrue(main.isFinishing)
        assertTrue(shadowOf(main).nextStartedActivity.hasCategory(Intent.CATEGORY_HOME))
    }

    @Test
    fun resultPageBridgeReloadsAlertsAndOpensStoreLinks() {
        open(R.id.nav_tab7)
        submit("1990", "nu")
        assertTrue(isResultScreen)
        // reload, alert and openMolUrl live in WebAppInterfaceBase, the base of each tab's bridge,
        // so the cast reaches them directly.
        val bridge = bridge() as com.melronex.yeuhoabinh2.base.BaseFragment.WebAppInterfaceBase
        // reload loads urlCurrent, here tab7's form, and clears the result flag; the test thread
        // is the main thread, so runOnUiThread runs this at once.
        bridge.reload()
        assertEquals("file:///android_asset/tab7/index.html", web().lastLoadedUrl)
        assertFalse(isResultScreen)

        bridge.alert("Xin chào")
        assertEquals("Xin chào", ShadowToast.getTextOfLatestToast())

        bridge.openMolUrl("https://play.google.com/store/apps/details?id=com.example.app")
        assertEquals("market://details?id=com.example.app", shadowOf(main).nextStartedActivity.dataString)
        bridge.openMolUrl("https://example.com/a")
        assertEquals("googlechrome://navigate?url=https://example.com/a", shadowOf(main).nextStartedActivity.dataString)
    }

    @Test
    fun interstitialShowsBeforeEachResult() {
        // Each pass needs a loaded ad, so the second pass holds only if the first dismissal loaded
        // a new one.
        open(R.id.nav_tab9)
        repeat(2) {
            assertNotNull(mInterstitialAdAdmob)
            val bridge = bridge()
            // No idle yet: show posts the dismissal, so the ad still counts as showing and doIt
            // has not built the result.
            bridge.javaClass.getMethod("submitForm", String::class.java).invoke(bridge, "congviec")
            assertTrue(isShowingInterstitialAd)
            assertFalse(isResultScreen)
            // Runs the dismissal, which clears the showing flag, starts a new load and calls doIt;
            // the load's posted callback also runs in this same idle.
            idle()
            assertFalse(isShowingInterstitialAd)
            assertTrue(isResultScreen)
            // Reset so that the next pass sees the flag set again by its own submit.
            isResultScreen = false
        }
    }

    @Test
    fun tab2SeasonsSplitAtTheirBoundaryDays() {
        // Each pair is the last day of one season and the first day of the next, as day/month: 4/4
        // is still Đông and 5/4 is Xuân.
        open(R.id.nav_tab2)
        val seasons = mapOf("4/4" to "Đông", "5/4" to "Xuân", "6/7" to "Xuân", "7/7" to "Hạ",
            "7/10" to "Hạ", "8/10" to "Thu", "5/1" to "Thu", "6/1" to "Đông")
        for ((date, season) in seasons) {
            val (day, month) = date.split("/")
            // Only day and month vary; hour "3" and year 1990 stay fixed, so every record also
            // reads giờ Dần.
            assertTrue(date, submit("3", day, month, "1990").contains("Sinh mùa $season, giờ Dần"))
        }
    }

    @Test
    fun tab6ImpossibleDateShowsNotFound() {
        open(R.id.nav_tab6)
        // 30 February does not exist, so the tab shows page_not_found instead of a sign.
        assertTrue(submit("30", "2", "nu").contains(main.getString(R.string.page_not_found)))
    }

    @Test
    fun serverModeMinus2TurnsAllAdWorkOff() {
        // Stored through the first activity; start() then builds new activities, which read mode
        // -2.
        main.getSharedPreferences("MyPrefsFile", 0).edit().putInt("SPF_ADMOB_FAN_ADS_ADS_MODE", -2).commit()
        start()
        // No banner is added and no interstitial is loaded.
        assertEquals(0, main.findViewById<LinearLayout>(R.id.adLayout).childCount)
        assertEquals(null, mInterstitialAdAdmob)
        open(R.id.nav_tab10)
        val bridge = bridge()
        // With no loaded ad, showInterstitialAds runs doIt at once, so the flag is set without
        // idling.
        bridge.javaClass.getMethod("submitForm", String::class.java).invoke(bridge, "x")
        assertTrue("no interstitial step", isResultScreen)
        // insertAds returns the body unchanged when the server switch is off, so no ad block text
        // appears.
        assertFalse(web().lastLoadDataWithBaseURL.data.contains("Quảng cáo"))
    }
}
