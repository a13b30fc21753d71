/*
 * Hosts the app's main screen. A drawer menu switches among ten tabs, and a FragNavController
 * keeps a separate fragment back stack for each tab; fragments push deeper screens through
 * pushFragment. The back button unwinds in a fixed order: drawer, tab stack, result-screen
 * fragment, then a two-press exit to the home screen. On each resume it shows a banner through the
 * shared top-level adViewAdmob, either reattaching a loaded banner or starting a load, when both
 * the resource flag and AdmobFanFactory's server switch allow ads. onDestroy detaches that view
 * and clears isLoadedBanner, so the next instance loads again.
 */
package com.melronex.yeuhoabinh2

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.material.navigation.NavigationView
import com.htgamestudio.xemsaohannam2019.R
import com.melronex.yeuhoabinh2.base.BaseFragmentCore
import com.melronex.yeuhoabinh2.base.IOnBackPressed
import com.melronex.yeuhoabinh2.fragments.Tab10Fragment
import com.melronex.yeuhoabinh2.fragments.Tab1Fragment
import com.melronex.yeuhoabinh2.fragments.Tab2Fragment
import com.melronex.yeuhoabinh2.fragments.Tab3Fragment
import com.melronex.yeuhoabinh2.fragments.Tab4Fragment
import com.melronex.yeuhoabinh2.fragments.Tab5Fragment
import com.melronex.yeuhoabinh2.fragments.Tab6Fragment
import com.melronex.yeuhoabinh2.fragments.Tab7Fragment
import com.melronex.yeuhoabinh2.fragments.Tab8Fragment
import com.melronex.yeuhoabinh2.fragments.Tab9Fragment
import com.melronex.yeuhoabinh2.util.AdmobFanFactory
import com.ncapdevi.fragnav.FragNavController
import com.ncapdevi.fragnav.FragNavTransactionOptions
import org.codechimp.apprater.AppRater

/**
 * Acts as the drawer's item listener and as the navigation host that fragments reach through
 * BaseFragmentCore.FragmentNavigation.
 */
class MainActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener,
    BaseFragmentCore.FragmentNavigation {

    /**
     * Holds one back stack per root tab, all shown in R.id.container. It is configured and
     * initialized in onCreate and saved in onSaveInstanceState.
     */
    private val fragNavController: FragNavController = FragNavController(supportFragmentManager, R.id.container)

    /**
     * Set by the first back press at a root, non-result screen and reset by a delayed task 2000 ms
     * later; a second press while it is true leaves the app.
     */
    private var doubleBackToExitPressedOnce = false
    val TAG = "MainActivity"

    /**
     * Pushes onto the current tab's stack, so a later back press pops it again instead of reaching
     * the exit logic.
     */
    override fun pushFragment(fragment: Fragment?) {
        fragNavController.pushFragment(fragment)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)

        val drawer: DrawerLayout = findViewById(R.id.drawer_layout)
        // Ties the toolbar's menu icon to the drawer. syncState after adding the listener makes
        // the icon match the drawer's current open or closed state.
        val toggle = ActionBarDrawerToggle(
            this,
            drawer,
            toolbar,
            R.string.navigation_drawer_open,
            R.string.navigation_drawer_close
        )

        drawer.addDrawerListener(toggle)
        toggle.syncState()

        val navigationView: NavigationView = findViewById(R.id.nav_view)
        navigationView.setNavigationItemSelectedListener(this)

        // The list order fixes the tab mapping: the first fragment is TAB1 and the tenth is TAB10,
        // matching the nav_tab1 to nav_tab10 branches in onNavigationItemSelected.
        val fragmentList = listOf(
            Tab1Fragment.newInstance(0),
            Tab2Fragment.newInstance(0),
            Tab3Fragment.newInstance(0),
            Tab4Fragment.newInstance(0),
            Tab5Fragment.newInstance(0),
            Tab6Fragment.newInstance(0),
            Tab7Fragment.newInstance(0),
            Tab8Fragment.newInstance(0),
            Tab9Fragment.newInstance(0),
            Tab10Fragment.newInstance(0)
        )

        // Root fragments and animations have to be in place before initialize, which builds or
        // restores the stacks from them.
        fragNavController.apply {
            rootFragments = fragmentList
            defaultTransactionOptions = FragNavTransactionOptions.newBuilder().customAnimations(
                R.anim.slide_in_from_right, R.anim
                    .slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right
            ).build()
        }

        // With a saved state, initialize restores the previous stacks instead of starting fresh at
        // TAB1.
        fragNavController.initialize(FragNavController.TAB1, savedInstanceState)
        supportActionBar?.title = getString(R.string.tab1)

        val REMIND_DAYS = 1
        val REMIND_LAUNCHES = 2
        AppRater.setNumLaunchesForRemindLater(3)
        AppRater.app_launched(this, REMIND_DAYS, REMIND_LAUNCHES)
    }

    /**
     * Writing the controller's state into outState lets initialize in onCreate restore each tab's
     * stack after recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        fragNavController.onSaveInstanceState(outState)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }

    /**
     * Handles back in priority order, and each step consumes the press; with the drawer open, a
     * press only closes it.
     */
    override fun onBackPressed() {
        val drawer: DrawerLayout = findViewById(R.id.drawer_layout)
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START)
        } else {
            // Inside a tab with pushed screens, one level is popped per press. For example, a root
            // plus two pushed fragments needs two presses to return to the root.
            if (!fragNavController.isRootFragment) {
                fragNavController.popFragment()
            } else {
                // When the top-level isResultScreen flag is set, the press goes to the fragment in
                // the container if it implements IOnBackPressed; any other fragment ignores it.
                if (isResultScreen) {
                    val fragment = supportFragmentManager.findFragmentById(R.id.container)
                    (fragment as? IOnBackPressed)?.callBackPress()
                } else {
                    // A second press within the 2000 ms window finishes through the default
                    // handler, then brings up the home screen in a new task.
                    if (doubleBackToExitPressedOnce) {
                        super.onBackPressed()
                        val intent = Intent(Intent.ACTION_MAIN)
                        intent.addCategory(Intent.CATEGORY_HOME)
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        startActivity(intent)
                        return
                    }

                    this.doubleBackToExitPressedOnce = true

                    Toast.makeText(
                        applicationContext,
                        getString(R.string.double_click_to_exit_multi_language),
                        Toast.LENGTH_SHORT
                    ).show()

                    // Example: a press at 0 ms shows the toast and a press at 1500 ms exits. If
                    // the second press comes at 2500 ms, the flag is already false, so it only
                    // shows the toast again.
                    Handler(Looper.getMainLooper()).postDelayed({
                        doubleBackToExitPressedOnce = false
                    }, 2000)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Uses the non-short-circuit and, so the server check runs even when the resource flag is
        // false; ads need both to be true.
        val enableAd = resources.getBoolean(R.bool.enable_ad) and AdmobFanFactory.isEnableAdmobFanFromServer(applicationContext)
        if (enableAd) {
            // A banner loaded during an earlier resume only needs reattaching to this layout.
            if (isLoadedBanner) {
                fillAd()
            } else {
                // Kiểm tra mode Fan or Admob
                if (AdmobFanFactory.isFanMode(applicationContext)) {
                    // In Fan mode, each unloaded resume calls initAndLoadAds, which replaces
                    // adViewAdmob with a fresh, unloaded AdView and loads an interstitial; no
                    // banner load starts here.
                    if (applicationContext != null) {
                        SplashActivity().initAndLoadAds(applicationContext)
                    }
                } else {
                    // Nếu AdView đã được khởi tạo thì vào đây
                    if (isAdViewInitializedAdmob()) {
                        // Usual Admob path: SplashActivity has already created adViewAdmob, so
                        // this resume starts the banner load and onAdLoaded attaches it through
                        // fillAd.
                        loadAndShowAdsAdmob()
                    } else {
                        if (applicationContext != null) {
                            // If the AdView was never created, this resume only creates it and
                            // loads an interstitial. The banner load waits for a later resume,
                            // which then takes the branch above.
                            SplashActivity().initAndLoadAds(applicationContext)
                        }
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cleared so the next MainActivity's onResume takes the load path instead of reattaching.
        isLoadedBanner = false
        // The shared AdView outlives this activity: take it out of this layout and drop the
        // listener that would call fillAd here.
        if (isAdViewInitializedAdmob()) {
            removeAllAdview()
            adViewAdmob.adListener = object : AdListener() {}
        }
    }

    /**
     * Moves the shared AdView into this activity's adLayout. removeAllAdview runs first because a
     * view that still has a parent cannot be added to another; a missing adLayout lands in the
     * catch and is only logged.
     */
    private fun fillAd() {
        isLoadedBanner = true
        removeAllAdview()
        try {
            findViewById<LinearLayout>(R.id.adLayout).addView(adViewAdmob)
        } catch (e: Exception) {
            Log.i(TAG, "Not OK. Cannot load ad in MainActivity")
            e.printStackTrace()
        }
    }

    /**
     * Reads adViewAdmob outside the try, so the AdView must already exist: onDestroy checks
     * isAdViewInitializedAdmob, and in this file fillAd is first reached from onAdLoaded. The
     * parent removal works on whatever layout holds the view, including another activity's.
     */
    private fun removeAllAdview() {
        if (adViewAdmob.parent != null) {
            (adViewAdmob.parent as ViewGroup).removeView(adViewAdmob)
        }
        // Clears anything else left in adLayout; errors here, such as adLayout being absent, are
        // swallowed.
        try {
            findViewById<LinearLayout>(R.id.adLayout).removeAllViews()
            findViewById<LinearLayout>(R.id.adLayout).removeAllViewsInLayout()
        } catch (e: Exception) {
        }
    }

    /**
     * Each tab item switches to that tab's stack, keeping its pushed fragments, and sets the
     * matching title. Every item, including ids not listed, then closes the drawer and reports the
     * event handled.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.nav_tab1 -> {
                fragNavController.switchTab(FragNavController.TAB1)
                supportActionBar?.title = getString(R.string.tab1)
            }
            R.id.nav_tab2 -> {
                fragNavController.switchTab(FragNavController.TAB2)
                supportActionBar?.title = getString(R.string.tab2)
            }
            R.id.nav_tab3 -> {
                fragNavController.switchTab(FragNavController.TAB3)
                supportActionBar?.title = getString(R.string.tab3)
            }
            R.id.nav_tab4 -> {
                fragNavController.switchTab(FragNavController.TAB4)
                supportActionBar?.title = getString(R.string.tab4)
            }
            R.id.nav_tab5 -> {
                fragNavController.switchTab(FragNavController.TAB5)
                supportActionBar?.title = getString(R.string.tab5)
            }
            R.id.nav_tab6 -> {
                fragNavController.switchTab(FragNavController.TAB6)
                supportActionBar?.title = getString(R.string.tab6)
            }
            R.id.nav_tab7 -> {
                fragNavController.switchTab(FragNavController.TAB7)
                supportActionBar?.title = getString(R.string.tab7)
            }
            R.id.nav_tab8 -> {
                fragNavController.switchTab(FragNavController.TAB8)
                supportActionBar?.title = getString(R.string.tab8)
            }
            R.id.nav_tab9 -> {
                fragNavController.switchTab(FragNavController.TAB9)
                supportActionBar?.title = getString(R.string.tab9)
            }
            R.id.nav_tab10 -> {
                fragNavController.switchTab(FragNavController.TAB10)
                supportActionBar?.title = getString(R.string.tab10)
            }
            R.id.nav_rate -> {
                AppRater.showRateDialog(this)
            }
            R.id.nav_contact -> {
                // Builds the feedback mail. The recipient comes from the nav_header_subtitle
                // string. The subject and body join email_subject or email_text with the app name,
                // and the subject also adds about_version and a fixed version suffix.
                val emailIntent = Intent(Intent.ACTION_SEND)
                emailIntent.data = Uri.parse("mailto:")
                emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf(getString(R.string.nav_header_subtitle)))
                emailIntent.putExtra(
                    Intent.EXTRA_SUBJECT,
                    getString(R.string.email_subject) + " " + getString(R.string.app_name) + " " + getString(R.string.about_version) + " 10.265"
                )
                emailIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.email_text) + " " + getString(R.string.app_name) + "(com.htgamestudio.xemsaohannam2019):\n")
                emailIntent.type = "application/octet-stream"
                startActivity(emailIntent)
            }
            R.id.nav_policy -> {
                // Trimmed because the URL is embedded in another URI's query. The Chrome scheme is
                // tried first; if no app handles it, startActivity throws
                // ActivityNotFoundException and the plain URL opens in whatever handles
                // ACTION_VIEW.
                val policyUrl = getString(R.string.policy_url).trim()
                try {
                    val uri = Uri.parse("googlechrome://navigate?url=$policyUrl")
                    val mainIntent = Intent(Intent.ACTION_VIEW, uri)
                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(mainIntent)
                } catch (e: ActivityNotFoundException) {
                    val uri = Uri.parse(policyUrl)
                    val mainIntent = Intent(Intent.ACTION_VIEW, uri)
                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(mainIntent)
                }
            }
            R.id.nav_share -> {
                // Shares the app name and its store listing link as plain text, offered to any app
                // that accepts ACTION_SEND text.
                val sendIntent: Intent = Intent().apply {
                    action = Intent.ACTION_SEND
                    putExtra(Intent.EXTRA_TEXT, "Tải ngay ứng dụng ${getString(R.string.app_name)} tại: https://play.google.com/store/apps/details?id=com.htgamestudio.xemsaohannam2019")
                    type = "text/plain"
                }
                startActivity(sendIntent)
            }
        }

        val drawer: DrawerLayout = findViewById(R.id.drawer_layout)
        drawer.closeDrawer(GravityCompat.START)
        return true
    }

    /**
     * Sets the listener before loadAd so the load result reaches this activity. On success, fillAd
     * attaches the banner and marks it loaded. The failure callback does nothing, so
     * isLoadedBanner stays false and the next onResume starts another load.
     */
    private fun loadAndShowAdsAdmob() {
        val adRequest = AdRequest.Builder().build()
        adViewAdmob.adListener = object: AdListener() {
            override fun onAdLoaded() {
                fillAd()
                isLoadedBanner = true
            }
            override fun onAdFailedToLoad(adError : LoadAdError) {
            }
            override fun onAdOpened() {
            }
            override fun onAdClicked() {
            }
            override fun onAdClosed() {
            }
        }
        adViewAdmob.loadAd(adRequest)
    }
}
