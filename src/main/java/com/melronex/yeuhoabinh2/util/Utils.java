/*
 * Helpers shared by the page loaders. The asset readers return a whole text file, optionally
 * gunzipped, as one string; there is also a small SharedPreferences store for string arrays and a
 * query-string splitter. saveArray and saveArrayConvert write an array as a count key plus one key
 * per index in the "preferencename" file, and loadArray reads it back with the same key scheme, so
 * callers must use the same arrayName. saveArrayConvert first rewrites each element's links with
 * Jsoup.
 */
package com.melronex.yeuhoabinh2.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class Utils {
    /**
     * Stores the length under <name>_size and element i under <name>_i, then commits synchronously
     * and returns whether the write succeeded. Saving a shorter array later leaves the old
     * higher-index keys in place, but loadArray reads only up to the new size.
     */
    public static boolean saveArray(String[] array, String arrayName,
                                    Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences("preferencename",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(arrayName + "_size", array.length);
        for (int i = 0; i < array.length; i++)
            editor.putString(arrayName + "_" + i, array[i]);
        return editor.commit();
    }

    public static boolean saveArrayConvert(String[] array, String arrayName,
                                           Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences("preferencename",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(arrayName + "_size", array.length);
        for (int i = 0; i < array.length; i++)
            editor.putString(arrayName + "_" + i, convertAHref(array[i]));
        return editor.commit();
    }

    public static String[] loadArray(String arrayName, Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences("preferencename",
                Context.MODE_PRIVATE);
        // An unknown name gives size 0 and an empty array, and a missing index key comes back as
        // null.
        int size = prefs.getInt(arrayName + "_size", 0);
        String array[] = new String[size];
        for (int i = 0; i < size; i++)
            array[i] = prefs.getString(arrayName + "_" + i, null);
        return array;
    }

    // Replaces link hrefs with an openMolUrl(...) onclick handler
    private static String convertAHref(String htmlInput) {
        // Jsoup wraps the fragment in a full document, so the returned body().html() is the
        // fragment again, reserialised.
        Document doc = Jsoup.parse(htmlInput);
        // Only anchors with class "a" get an onclick built from their href. This must run before
        // the removal below, which strips href from every anchor, including those without the
        // class.
        for (Element ele : doc.select("a.a")) {
            String linkHref = ele.select("a").attr("href");
            ele.attr("onclick", "openMolUrl('" + linkHref + "')");
        }
        doc.select("a").removeAttr("href");
        return doc.body().html();
    }

    public static Map<String, String> getQueryMap(String query) {
        // A param without a value (no "=", or nothing after it) maps to "". For "a=b=c", only "b"
        // is kept as the value.
        String[] params = query.split("&");
        Map<String, String> map = new HashMap<>();
        // No URL decoding is done, and a repeated name keeps its last value. An empty query yields
        // one entry mapping "" to "".
        for (String param : params) {
            String[] pair = param.split("=");
            String name = pair[0];
            String value = pair.length > 1 ? pair[1] : "";
            map.put(name, value);
        }
        return map;
    }

    /**
     * Lines are joined with no separator, so a file holding "a" and "b" on two lines returns "ab".
     * A missing asset gives an empty string.
     */
    public String ReadFromfile(String fileName, Context context) {
        String buf = "";
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(
                    new InputStreamReader(context.getAssets().open(fileName), "UTF-8"));

            // do reading, usually loop until end of file reading
            String mLine = reader.readLine();
            while (mLine != null) {
                buf = buf.concat(mLine);
                mLine = reader.readLine();
            }
        } catch (IOException e) {
            // ignored, returns what was read so far
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    // ignored
                }
            }
        }
        return buf;
    }

    /**
     * Works like ReadFromfile, but decompresses the asset as gzip before decoding it as UTF-8.
     */
    public String ReadFromfileGzip(String fileName, Context context) {
        String buf = "";
        BufferedReader reader = null;
        try {
            InputStream is = context.getAssets().open(fileName);
            GZIPInputStream gzipIS = new GZIPInputStream(is);
            reader = new BufferedReader(
                    new InputStreamReader(gzipIS, "utf8"));

            // do reading, usually loop until end of file reading
            String mLine = reader.readLine();
            while (mLine != null) {
                buf = buf.concat(mLine);
                mLine = reader.readLine();
            }
        } catch (IOException e) {
            // ignored, returns what was read so far
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    // ignored
                }
            }
        }
        return buf;
    }

    @SuppressWarnings("unused")
    private boolean isNetworkAvailable(Context mContext) {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager
                .getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

}
