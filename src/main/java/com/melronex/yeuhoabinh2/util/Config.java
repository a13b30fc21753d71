/*
 * Builds the HTML pages the app shows. Each loader reads body text from an asset file, gunzipping
 * it if asked, or takes a body the caller passes in. It then applies the split markers: "#head" is
 * prepended, "#end" is appended, and any other key is replaced literally. The body goes through
 * insertAds and, for full pages, fills the "###" slot of a result.html template. loadDataFromUrl
 * handles the love-match result: it parses two names and a mode from a URL query, derives a
 * two-digit score with calLove, and uses that score both as the shown percentage and in the asset
 * name before handing off to loadFullHtml.
 */
package com.melronex.yeuhoabinh2.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.htgamestudio.xemsaohannam2019.R;

import java.util.HashMap;
import java.util.Map;

public class Config extends BaseConfig {
    private static final String TAG = "BaseConfig";

    /**
     * Indexed by the loveType set in loadDataFromUrl: 0 by default, 1 for "yeu", 2 for "nang". The
     * chosen title is shown as a heading and is also mixed into the text calLove scores, so
     * editing a title changes every score for that mode.
     */
    private final String[] loveTitles = {
            "Duyên phận",
            "Tâm đầu ý hợp",
            "Tương lai"
    };

    /**
     * Expects a query such as ?kieuboi=nang&nam=Abc+aaa&nu=Abc+aaa
     */
    public String loadDataFromUrl(String newUrl, Context context) {
        if (newUrl == null) {
            return "";
        }
        Uri url = Uri.parse(newUrl);
        String kieuBoi = url.getQueryParameter("kieuboi");
        // nam and nu, like kieuboi below, are dereferenced without a null check, so the query must
        // carry all three parameters. Any "+" still in the returned value becomes a space.
        String nam = url.getQueryParameter("nam").replace("+", " ");
        String nu = url.getQueryParameter("nu").replace("+", " ");

        // Any kieuboi other than "yeu" or "nang" falls back to type 0, while the raw kieuboi
        // string is still used in the asset name below.
        int loveType = 0;
        if (kieuBoi.equals("yeu")) {
            loveType = 1;
        } else if (kieuBoi.equals("nang")) {
            loveType = 2;
        }

        String love = calLove(nam, nu, loveType);
        // The score selects the result text. For kieuboi "yeu" and score "83", the gzipped asset
        // mol/molyeu83 is read.
        String filename = "mol/mol" + kieuBoi + love;
        HashMap<String, String> split = new HashMap<>();
        split.put("#head", "<h2>Kết quả:</h2>"
                + "<h2>Nam: " + TextUtils.htmlEncode(nam) + " - Nữ: " + TextUtils.htmlEncode(nu) + "</h2> <break />"
                + "<h2>" + loveTitles[loveType] + "</h2>"
                + "<br /><font size=\"5\" color=\"red\"><b>" + love + "%</b></font>"
                + "<br /><br />");
        split.put("#end", "<br />");
        return loadFullHtml(context, filename, true, split, null, null);
    }

    /**
     * Like loadFullHtml, but keeps only the text between the <tag> and </tag> markers. split is
     * applied before the blank check, so a "#head" or "#end" entry keeps the page_not_found text
     * from appearing.
     */
    public String loadFullHtmlXemTuoiSinhConHopBoMe(Context context, String filenames,
                                                    boolean isGzip,
                                                    HashMap<String, String> split,
                                                    String bd, String rootFolder,
                                                    String tag) {
        logFirebase(context, filenames);
        if (bd == null || bd.length() == 0) {
            Log.d(TAG, "filenames = " + filenames);
            bd = isGzip ? new Utils().ReadFromfileGzip(filenames, context) : new Utils().ReadFromfile(filenames, context);
            Log.d(TAG, "body = " + bd);
            Log.d(TAG, "body length: "+bd.length());
        }
        String extend = "";
        if (rootFolder != null && !rootFolder.isEmpty()) {
            extend = rootFolder + "/";
        }

        // Starts 10 characters after the start of the opening marker and ends at the closing
        // marker. If the closing marker is absent, indexOf gives -1 and substring throws.
        bd = bd.substring(bd.indexOf("<" + tag + ">") + 10, bd.indexOf("</" + tag + ">"));
        String rs = new Utils().ReadFromfile(extend + "result.html", context);
        Log.d(TAG, "result = " + rs);
        // HashMap iteration order is unspecified, so whether a plain key replacement also rewrites
        // the text added by "#head" or "#end" depends on that order.
        for (Map.Entry<String, String> entry : split.entrySet()) {
            if (entry.getKey().equals("#head")) {
                bd = entry.getValue() + bd;
            }
            else if (entry.getKey().equals("#end")) {
                bd = bd + entry.getValue();
            }
            else {
                bd = bd.replace(entry.getKey(), entry.getValue());
            }
        }
        String bodyData = bd.trim().length() == 0 ? context.getString(R.string.page_not_found)
                : insertAds(bd, context);
        String rs_new = rs.replace("###", bodyData);
        Log.d(TAG, "rs.length() = " + rs_new.length());
        return rs_new;
    }

    /**
     * Derives a score from the joined names and mode title. The text is stripped of whitespace,
     * lowercased and turned into the decimal codes of its chars. Each pass then replaces the digit
     * string with the sums of adjacent digits, taking 9 off any sum of 10 or more, until two
     * digits remain. Example: "1234" becomes "357", then 3+5=8 and 5+7=12-9=3 give "83". Each pass
     * removes one digit, and the "nam" prefix alone yields eight digits, so the result always has
     * two digits.
     */
    private String calLove(String nam, String nu, int loveType) {
        String love = "Nam" + nam + loveTitles[loveType] + "Nữ" + nu;
        love = love.replaceAll("\\s+", "").toLowerCase();
        int loveLength = love.length();
        if (loveLength > 0) {
            String star = "";
            String res = "";
            for (int j = 0; j < loveLength; j++) {
                // Each char contributes its UTF-16 code in decimal, so 'n' adds "110" and 'ữ' adds
                // the four digits of its code.
                star = star + (int) love.charAt(j);
            }
            while (star.length() > 2) {
                res = "";
                for (int j = 0; j < star.length() - 1; j++) {
                    int td = Integer.parseInt(String.valueOf(star.charAt(j)));
                    td += Integer.parseInt(String.valueOf(star.charAt(j + 1)));
                    // Two digits sum to at most 18, so each new digit lands in 1..9, or 0 only
                    // when both digits are 0.
                    if (td >= 10) {
                        td -= 9;
                    }
                    res = res + String.valueOf(td);
                }
                star = res;
            }
            return star;
        }
        return "0";
    }


    /**
     * @param context     used to read the assets
     * @param filenames   name of file inside assets
     * @param isGzip      file inside assets is gzipped or not
     * @param split       replace words
     * @param bd          body text if you have it
     * @param rootFolder  default is assets
     */
    public String loadFullHtml(Context context, String filenames,
                               boolean isGzip,
                               HashMap<String, String> split,
                               String bd, String rootFolder) {
        logFirebase(context, filenames);
        // A non-empty bd is used as given and no asset is read. Otherwise filenames is read from
        // assets, gunzipped when isGzip is set.
        if (bd == null || bd.length() == 0) {
            Log.d(TAG, "filenames = " + filenames);
            bd = isGzip ? new Utils().ReadFromfileGzip(filenames, context) : new Utils().ReadFromfile(filenames, context);
            Log.d(TAG, "body = " + bd);
            Log.d(TAG, "body length: "+bd.length());
        }
        String extend = "";
        if (rootFolder != null && !rootFolder.isEmpty()) {
            extend = rootFolder + "/";
        }

        // The page shell is result.html under rootFolder, or at the asset root when rootFolder is
        // null or empty. It is always read without gzip.
        String rs = new Utils().ReadFromfile(extend + "result.html", context);
        Log.d(TAG, "result = " + rs);
        String bodyData;
        // A blank body shows the page_not_found string, and all split entries, "#head" included,
        // are skipped.
        if (bd.trim().length() == 0) {
            bodyData = context.getString(R.string.page_not_found);
        } else {
            for (Map.Entry<String, String> entry : split.entrySet()) {
                if (entry.getKey().equals("#head")) {
                    bd = entry.getValue() + bd;
                }
                else if (entry.getKey().equals("#end")) {
                    bd = bd + entry.getValue();
                }
                else {
                    bd = bd.replace(entry.getKey(), entry.getValue());
                }
            }

            bodyData = insertAds(bd, context);
        }
        String rs_new = rs.replace("###", bodyData);
        Log.d(TAG, "rs.length() = " + rs_new.length());
        return rs_new;
    }

    /**
     * Uses the same reading and split rules as loadFullHtml, but returns the body alone without
     * the result.html template. split runs before the blank check, so "#head" or "#end" content
     * keeps the not-found text from showing.
     */
    public String loadBodyHtml(Context context, String filenames,
                               boolean isGzip,
                               HashMap<String, String> split,
                               String bd) {
        logFirebase(context, filenames);
        if (bd == null || bd.length() == 0) {
            Log.d(TAG, "filenames = " + filenames);
            bd = isGzip ? new Utils().ReadFromfileGzip(filenames, context) : new Utils().ReadFromfile(filenames, context);
            Log.d(TAG, "body = " + bd);
            Log.d(TAG, "body length: "+bd.length());
        }
        for (Map.Entry<String, String> entry : split.entrySet()) {
            if (entry.getKey().equals("#head")) {
                bd = entry.getValue() + bd;
            }
            else if (entry.getKey().equals("#end")) {
                bd = bd + entry.getValue();
            }
            else {
                bd = bd.replace(entry.getKey(), entry.getValue());
            }
        }
        String bodyData = bd.trim().length() == 0 ? context.getString(R.string.page_not_found)
                : insertAds(bd, context);
        Log.d(TAG, "bd= " + bodyData);
        return bodyData;
    }


    // When gzipped, builds the body from the three "mol_" entries named in filenamesGzip
    public String loadBodyHtml(Context context, String filenames, boolean isGzip, String[] filenamesGzip) {
        logFirebase(context, filenames);
        // With isGzip, filenamesGzip must hold at least three names. Each name yields a block with
        // the image tab3/images/<name>.jpg and the gzipped text tab3/mol/mol_<name>, and a
        // reload() link follows the blocks. Without isGzip, filenames is read as plain text and
        // filenamesGzip is unused.
        String bd = isGzip ?
                ("<center><div><img src=\"file:///android_asset/tab3/images/#1.jpg\"><br/>#2<br/></div><center>")
                        .replace("#1", filenamesGzip[0])
                        .replace("#2",
                                new Utils().ReadFromfileGzip("tab3/mol/mol_" + filenamesGzip[0], context))
                +
                ("<center><div><img src=\"file:///android_asset/tab3/images/#1.jpg\"><br/>#2<br/></div><center>")
                        .replace("#1", filenamesGzip[1])
                        .replace("#2",
                                new Utils().ReadFromfileGzip("tab3/mol/mol_" + filenamesGzip[1], context))
                +
                ("<center><div><img src=\"file:///android_asset/tab3/images/#1.jpg\"><br/>#2<br/></div><center>")
                        .replace("#1", filenamesGzip[2])
                        .replace("#2",
                                new Utils().ReadFromfileGzip("tab3/mol/mol_" + filenamesGzip[2], context))
                +
                        "                    <a onclick=\"reload();\" class=\"link_block_lag\">XEM TIẾP CHO NGƯỜI KHÁC</a>\n"
                :
                new Utils().ReadFromfile(filenames, context)
        ;
        System.out.println("body = " + bd);
        // Rewrites relative image paths to point into the tab3 asset folder; this applies to both
        // branches.
        bd = bd.replace("<img src=\"images/", "<img src=\"file:///android_asset/tab3/images/");
        String bodyData = bd.trim().length() == 0 ? context.getString(R.string.page_not_found)
                : insertAds(bd, context);
        return bodyData;
    }

    // Concatenates the contents of the given asset files
    public String loadFullHtmlBoiNgaySinh(Context context, String... filenames) {
        // No separator is added between files, and ReadFromfile already drops line breaks, so the
        // pieces run together. With no names, the result is empty.
        String bd = "";
        for (int i = 0; i < filenames.length; i++) {
            System.out.println(filenames[i]);
            bd = bd + new Utils().ReadFromfile(filenames[i], context);
        }
        return bd;
    }
}
