// Stand-in for Firebase Analytics (the service is not rebuilt here): events go to the log.
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle
import android.util.Log

class FirebaseAnalytics private constructor() {
    fun logEvent(name: String, params: Bundle?) {
        Log.i("FirebaseAnalytics", name + " " + params?.keySet()?.associateWith { params.getString(it) })
    }

    companion object {
        /**
         * A new instance each call, unlike Firebase, whose getInstance gives one shared instance.
         */
        fun getInstance(context: Context) = FirebaseAnalytics()
    }
}
