package com.melronex.yeuhoabinh2.util

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.htgamestudio.xemsaohannam2019.R

abstract class BaseConfig {
    abstract fun loadFullHtml(
        context: Context?, filenames: String?, isGzip: Boolean,
        split: HashMap<String, String>?, bd: String?, rootFolder: String?
    ): String?

    /**
     * Reads the data file with no body given, TAG being the folder of the tab's result.html.
     */
    fun loadFullHtml(context: Context?, filenames: String, isGzip: Boolean, maps: HashMap<String, String>, TAG: String): String? {
        return loadFullHtml(context, filenames, isGzip, maps, null, TAG)
    }

    fun logFirebase(context: Context, filenames: String) {
        val bundle = Bundle()
        bundle.putString("file_name", filenames)
        FirebaseAnalytics.getInstance(context).logEvent("open_file", bundle)
    }

    /**
     * Adds a plain ad block after the body when ads are on, by MainActivity.onResume's rule.
     */
    fun insertAds(body: String, context: Context): String {
        // Ads need both the build flag and the server's mode; `and` evaluates both sides even when
        // the first is false.
        val enableAd = context.resources.getBoolean(R.bool.enable_ad) and AdmobFanFactory.isEnableAdmobFanFromServer(context)
        if (!enableAd) return body
        // Appended after the whole page, so the block follows any #end text.
        return body + "<div style=\"background:#FFC107;color:#000;text-align:center;padding:16px;margin-top:8px\">Quảng cáo</div>"
    }
}
