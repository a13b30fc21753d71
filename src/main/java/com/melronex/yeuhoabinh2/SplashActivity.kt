package com.melronex.yeuhoabinh2

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.htgamestudio.xemsaohannam2019.R
import com.melronex.yeuhoabinh2.util.AdmobFanFactory

lateinit var urlCurrent: String
/**
 * Shared by every activity; it must be initialized before use, which isAdViewInitializedAdmob
 * checks.
 */
lateinit var adViewAdmob: AdView
var mInterstitialAdAdmob: InterstitialAd? = null
var canShowInterstitialAd = true

fun isAdViewInitializedAdmob() = ::adViewAdmob.isInitialized

/**
 * True once a banner has loaded, letting later screens reattach it instead of loading again.
 */
var isLoadedBanner : Boolean = false

var isShowingInterstitialAd : Boolean = false

var isResultScreen : Boolean = false

/**
 * The launcher: does the early ad work when ads are on, then opens MainActivity.
 */
class SplashActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Same rule as MainActivity.onResume: the resource flag and the server-side switch.
        if (resources.getBoolean(R.bool.enable_ad) and AdmobFanFactory.isEnableAdmobFanFromServer(applicationContext)) {
            initAndLoadAds(applicationContext)
        }
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    /**
     * Uses only its argument, since MainActivity calls it on a bare SplashActivity().
     */
    fun initAndLoadAds(context: Context) {
        adViewAdmob = AdView(context)
        adViewAdmob.adUnitId = AdmobFanFactory.getAdmobBanner(context)
        loadInterstitialAdmob(context)
    }
}

/**
 * Loads the next interstitial into mInterstitialAdAdmob; an interstitial shows only once.
 */
fun loadInterstitialAdmob(context: Context) {
    InterstitialAd.load(context, AdmobFanFactory.getAdmobInterstitial(context), AdRequest.Builder().build(),
        object : InterstitialAdLoadCallback() {
            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                mInterstitialAdAdmob = interstitialAd
            }
        })
}
