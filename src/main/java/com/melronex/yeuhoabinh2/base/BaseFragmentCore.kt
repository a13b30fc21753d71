/*
 * Base fragment that hosts one WebView from fragment_main and gives its subclasses shared helpers.
 * onCreateView stores the inflated layout in root, and every WebView helper reads it with root!!,
 * so these helpers may only run once the view exists. Subclasses call initWebview before loading
 * anything. They then call loadDataWebView to show HTML with an injected script that forwards
 * reload, alert and openMolUrl to a JavaScript object named Android. callBackPress walks the
 * WebView history before handing the press to the activity, and the other helpers open links
 * outside the app, check connectivity and pad day numbers.
 */
package com.melronex.yeuhoabinh2.base

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.RelativeLayout
import com.google.firebase.analytics.FirebaseAnalytics
import com.htgamestudio.xemsaohannam2019.R
import com.melronex.yeuhoabinh2.setResultScreen

open class BaseFragmentCore : androidx.fragment.app.Fragment(), IOnBackPressed {
    override fun callBackPress() {
        // WebView methods must run on the thread that created the view, so the back handling is
        // posted to the UI thread. History is used up one page at a time, and the press passes to
        // the activity only when no history is left.
        requireActivity().runOnUiThread {
            val web = root!!.findViewById<WebView>(R.id.webView)

            if (web.canGoBack()) {
                web.goBack()
            } else {
                setResultScreen(false)
                requireActivity().onBackPressed()
            }
        }
    }

    internal var mInstance = 0

    /**
     * Assigned in onAttach only when the host activity implements FragmentNavigation; reading it
     * in any other case throws UninitializedPropertyAccessException.
     */
    lateinit var mFragmentNavigation: FragmentNavigation

    protected fun loadDataWebView(link:String,data: String?) {

        root!!.findViewById<WebView>(R.id.webView).loadDataWithBaseURL("file:///android_asset/"+link+"/", data?.replace("</body>"," <script language=\"javascript\" type=\"text/javascript\">\n" +
                "function reload() {\n" +
                "    window.location.reload(false);\n" +
                "    Android.reload();\n" +
                "}\n" +
                "function alert(mess) {\n" +
                "    Android.alert(mess);\n" +
                "}\n" +
                "function openMolUrl(url) {\n" +
                "    Android.openMolUrl(url);\n" +
                "}\n" +
                "</script></body>",false).toString(), "text/html", "utf-8", null);
        setResultScreen(true)
    }

    protected fun initWebview(){
        root!!.findViewById<WebView>(R.id.webView).settings.setJavaScriptEnabled(true);
        root!!.findViewById<WebView>(R.id.webView).settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // While a page loads, the WebView is hidden and loadingPanel is shown; onPageFinished
        // reverses this. The ?. on the panel lets a layout without loadingPanel work.
        root!!.findViewById<WebView>(R.id.webView).setWebViewClient(object : WebViewClient() {
            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                view.setVisibility(View.INVISIBLE)
                root!!.findViewById<RelativeLayout>(R.id.loadingPanel)?.visibility = View.VISIBLE
            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)

                view.setVisibility(View.VISIBLE)
                root!!.findViewById<RelativeLayout>(R.id.loadingPanel)?.visibility = View.INVISIBLE
            }
        });
    }

    protected var root: View? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? { // Inflate the layout for this fragment
        root = inflater.inflate(R.layout.fragment_main, container, false)
        return root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        if (args != null) {
            // Missing arguments leave mInstance at 0.
            mInstance = args.getInt(ARGS_INSTANCE)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is FragmentNavigation) {
            mFragmentNavigation = context
        }
    }

    interface FragmentNavigation {
        fun pushFragment(fragment: androidx.fragment.app.Fragment?)
    }

    companion object {
        /**
         * Bundle key under which newInstance stores the instance number that onCreate reads back.
         */
        const val ARGS_INSTANCE = "com.htgamestudio.xemsaohannam2019"
    }

    internal fun openUrlInChrome(url: String) {
        var packageOfApp = ""
        if (url.contains("play.google.com") and url.contains("=")) {
            packageOfApp = url.substring(url.lastIndexOf("=") + 1)
        }
        // The Play Store link is opened in the store app; otherwise the URL goes to Chrome or any browser
        kotlin.run launch@{
            if (packageOfApp.isNotEmpty()) {
                try {
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW, Uri.parse(
                                "market://details?id=$packageOfApp"
                            )
                        ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    )
                    return@launch
                } catch (e: ActivityNotFoundException) {
                }
            }

            try {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse("googlechrome://navigate?url=$url"))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            }
        }
        val bundle = Bundle()
        bundle.putString("link_click", url)



        // Logs a "share" event carrying the clicked URL under link_click, whichever launch path
        // ran.
        FirebaseAnalytics.getInstance(requireContext()).logEvent("share", bundle)
    }

    fun isConnected(): Boolean {
        // On API 23 and above, the device counts as connected only if the active network's
        // capabilities include cellular, Wi-Fi or Ethernet transport. Any other transport, or no
        // active network, ends at false. Older versions rely on NetworkInfo.isConnected.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val cm: ConnectivityManager =
                requireContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            cm.getNetworkCapabilities(cm.activeNetwork)?.run {
                if (hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                    Log.i("Internet", "NetworkCapabilities.TRANSPORT_CELLULAR")
                    return true
                } else if (hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    Log.i("Internet", "NetworkCapabilities.TRANSPORT_WIFI")
                    return true
                } else if (hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                    Log.i("Internet", "NetworkCapabilities.TRANSPORT_ETHERNET")
                    return true
                }
            }
        } else {
            val cm = requireActivity().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetwork = cm.activeNetworkInfo
            return activeNetwork != null && activeNetwork.isConnected
        }
        return false
    }

    /**
     * Pads to two digits: "5" gives "05" and "12" stays "12". toInt throws NumberFormatException
     * on text that is not an integer, including text with surrounding spaces.
     */
    fun dayToString(dayStr: String): String {
        var result = ""
        val day: Int = dayStr.toInt()
        if (day < 10) {
            result = "0$day"
        } else {
            result = "$day"
        }

        return result
    }
}
