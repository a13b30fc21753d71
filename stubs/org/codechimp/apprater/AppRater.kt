// Replacement for the AppRater library, which no registry here serves; written from this app's
// calls. Counts launches and asks for a store rating once enough days and launches have passed.
package org.codechimp.apprater

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

object AppRater {
    private const val PREFS = "apprater"
    private const val LAUNCHES = "launch_count"
    private const val FIRST_LAUNCH = "date_firstlaunch"
    private const val REMIND_LATER = "remind_later"
    private const val NEVER = "dont_show_again"
    private const val DAY_MILLIS = 24 * 60 * 60 * 1000L

    private var launchesForRemindLater = 0

    fun setNumLaunchesForRemindLater(launches: Int) {
        launchesForRemindLater = launches
    }

    fun app_launched(context: Context, daysUntilPrompt: Int, launchesUntilPrompt: Int) {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        if (prefs.getBoolean(NEVER, false)) return
        val launches = prefs.getLong(LAUNCHES, 0) + 1
        val firstLaunch = prefs.getLong(FIRST_LAUNCH, 0).takeIf { it > 0 } ?: System.currentTimeMillis()
        prefs.edit().putLong(LAUNCHES, launches).putLong(FIRST_LAUNCH, firstLaunch).apply()
        val due = if (prefs.getBoolean(REMIND_LATER, false)) {
            launches >= launchesForRemindLater
        } else {
            launches >= launchesUntilPrompt &&
                    System.currentTimeMillis() >= firstLaunch + daysUntilPrompt * DAY_MILLIS
        }
        if (due) showRateDialog(context)
    }

    fun showRateDialog(context: Context) {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        // Dialog texts are fixed here, while AppRater takes them from string resources.
        AlertDialog.Builder(context)
            .setTitle("Đánh giá ứng dụng")
            .setMessage("Nếu bạn thấy ứng dụng hữu ích, xin dành một phút để đánh giá. Cảm ơn bạn!")
            .setPositiveButton("Đánh giá") { _, _ ->
                val store = "details?id=" + context.packageName
                try {
                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://$store")))
                } catch (e: ActivityNotFoundException) {
                    context.startActivity(
                        Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/$store"))
                    )
                }
                prefs.edit().putBoolean(NEVER, true).apply()
            }
            .setNeutralButton("Để sau") { _, _ ->
                prefs.edit().putLong(LAUNCHES, 0).putBoolean(REMIND_LATER, true).apply()
            }
            .setNegativeButton("Không, cảm ơn") { _, _ ->
                prefs.edit().putBoolean(NEVER, true).apply()
            }
            .show()
    }
}
