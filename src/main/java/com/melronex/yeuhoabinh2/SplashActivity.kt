package com.melronex.yeuhoabinh2

import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.interstitial.InterstitialAd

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
