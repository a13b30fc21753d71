/*
 * Runs the app from its launcher entry and prints what it shows, with no assertions. It resolves
 * the launcher activity through the package manager, creates it with the launch intent, and sets
 * up MainActivity with the intent that the launcher started. It then prints the title, the drawer
 * items, the loaded URL and whether a banner sits in adLayout, and draws the decor view into a
 * bitmap saved as a PNG. NATIVE graphics mode makes that drawing produce real pixels.
 */
package com.melronex.yeuhoabinh2

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.webkit.WebView
import android.widget.LinearLayout
import com.google.android.gms.ads.AdView
import com.google.android.material.navigation.NavigationView
import com.htgamestudio.xemsaohannam2019.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the app in Robolectric, its host here, as a launcher would: `mvn -B test -Dtest=StartApp`.
 * Prints what MainActivity shows and saves a screenshot to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val context = RuntimeEnvironment.getApplication()
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.packageName)
        // first() throws if no activity of the package answers the launcher intent.
        val launcher = context.packageManager.queryIntentActivities(launch, 0).first().activityInfo.name
        println("Launcher: $launcher")
        @Suppress("UNCHECKED_CAST")
        val splash = Robolectric.buildActivity(Class.forName(launcher) as Class<Activity>, launch).create().get()
        val next = shadowOf(splash).nextStartedActivity
        println("Started: ${next.component?.className}")
        // Idled before MainActivity is built, so that tasks posted by the launcher have run.
        shadowOf(Looper.getMainLooper()).idle()
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        println("Title: ${main.supportActionBar?.title}")
        val menu = main.findViewById<NavigationView>(R.id.nav_view).menu
        println("Drawer: " + (0 until menu.size()).joinToString(" | ") { menu.getItem(it).title.toString() })
        println("WebView: ${shadowOf(main.findViewById<WebView>(R.id.webView)).lastLoadedUrl}")
        val adLayout = main.findViewById<LinearLayout>(R.id.adLayout)
        println("Banner in adLayout: ${adLayout.childCount > 0 && adLayout.getChildAt(0) is AdView}")

        val root = main.window.decorView
        // createBitmap throws on a zero width or height, so the window must already have been laid
        // out by setup().
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The path is relative to the working directory, and the target folder must already exist
        // because the stream does not create it; quality 100 has no effect on PNG.
        File("target/start-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: target/start-screen.png (${root.width}x${root.height})")
    }
}
