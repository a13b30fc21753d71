/*
 * Resolves the ad mode and the ad unit IDs from an integer mode stored under one key in the
 * "MyPrefsFile" shared preferences, falling back to values in the app's resources. Each method
 * re-reads the preferences on every call, so nothing is cached in memory. A stored mode other than
 * -1 makes the banner and interstitial getters return stored strings instead of resource strings.
 */
package com.melronex.yeuhoabinh2.util

import android.content.Context
import android.util.Log
import com.htgamestudio.xemsaohannam2019.R

class AdmobFanFactory {

    companion object {

        val TAG = "AdmobFanFactory"
        const val ADS_MODE_ADMOBFAN = 0
        const val ADS_MODE_ADMOB = 1
        const val ADS_MODE_FAN = 2
        /**
         * -1 is also the default passed to getInt, so a missing key and a stored -1 both mean the
         * client resource decides.
         */
        const val ADS_MODE_DEFAULT_CLIENT = -1
        const val ADS_MODE_DISABLE_ADMOB_FAN = -2

        // The mode stored from the server wins; otherwise the client resource decides.
        fun isFanMode(context: Context): Boolean {
            val spf = context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE)
            val defaultClient = context.resources.getInteger(R.integer.ads_mode)
            val result: Int = spf.getInt("SPF_ADMOB_FAN_ADS_ADS_MODE", ADS_MODE_DEFAULT_CLIENT)
            return when {
                // Example: a stored 1 returns false even if the resource holds 2, and a stored -1
                // falls through to the resource value.
                result != ADS_MODE_DEFAULT_CLIENT -> result == ADS_MODE_FAN
                else -> defaultClient == ADS_MODE_FAN
            }
        }

        fun isEnableAdmobFanFromServer(context: Context): Boolean {
            val spf = context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE)
            val result: Int = spf.getInt("SPF_ADMOB_FAN_ADS_ADS_MODE", ADS_MODE_DEFAULT_CLIENT)
            // Returns true when the key is absent, because the default -1 is not -2.
            return result != ADS_MODE_DISABLE_ADMOB_FAN
        }

        private fun isActiveAdsModeServer(context: Context): Boolean {
            val spf = context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE)
            val result: Int = spf.getInt("SPF_ADMOB_FAN_ADS_ADS_MODE", ADS_MODE_DEFAULT_CLIENT)
            return result != ADS_MODE_DEFAULT_CLIENT
        }

        private fun getAdmobFanBase(context: Context, clientResource: Int, spfName: String): String {
            var result: String
            val spf = context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE)
            val default = context.resources.getString(clientResource)
            val serverValue: String? = spf.getString(spfName, "")
            when {
                // Any stored mode except -1 counts as server mode here, including -2, so a
                // disabled mode still reads the IDs from preferences.
                isActiveAdsModeServer(context) -> {
                    Log.d(TAG,"Server $spfName: $serverValue")
                    result = serverValue.toString()
                }
                else -> {
                    Log.d(TAG,"Client $spfName: $default")
                    result = default
                }
            }
            return result
        }

        fun getAdmobBanner(context: Context): String {
            return getAdmobFanBase(context, R.string.BANNER_AD_UNIT_ID, "SPF_ADMOB_FAN_ADS_ADMOB_BANNER")
        }

        fun getAdmobInterstitial(context: Context): String {
            return getAdmobFanBase(context, R.string.INTERSTITIAL_AD_UNIT_ID, "SPF_ADMOB_FAN_ADS_ADMOB_INTERSTITIAL")
        }
    }
}
