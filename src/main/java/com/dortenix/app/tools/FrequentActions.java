/*
 * Gathers small static helpers used across the app: logging under one tag, toasts, URL encoding,
 * HTML-to-text decoding and a check for whether a package is installed.
 */
package com.dortenix.app.tools;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.Html;
import android.util.Log;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class FrequentActions {
    /**
     * Every log call here uses this tag, so filtering logcat by it shows all the app's messages.
     */
    public static final String TAG = "portalapp";


    public static void LOG_DEBUG(String message) {
        Log.d(TAG, message);
    }

    public static void LOG_ERROR(Exception ex) {
        Log.e(TAG, ex.toString(), ex);
    }

    public static void LOG_ERROR(Throwable ex) {
        Log.e(TAG, ex.toString(), ex);
    }

    public static void TOAST_SHORT(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void TOAST_LONG(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Encodes in form style with UTF-8, so "a b&c" becomes "a+b%26c". Null input, or the encoding
     * exception, gives null.
     */
    public static String ENCODE(String value) {
        if (value != null) {
            try {
                return URLEncoder.encode(value, "utf-8");
            } catch (UnsupportedEncodingException ex) {
                LOG_ERROR(ex);
                return null;
            }
        } else
            return null;
    }

    /**
     * Html.fromHtml renders entities and drops tags, so "&amp;" becomes "&". Null stays null.
     */
    public static String DECODE(String value) {
        if (value != null)
            return String.valueOf(Html.fromHtml(value));
        else
            return null;
    }

    /**
     * Presence is judged only by whether getPackageInfo throws NameNotFoundException; the returned
     * info itself is not used.
     */
    public static boolean IsAppInstalled(String packagename, Activity activity) {
        PackageManager pm = activity.getPackageManager();
        boolean found;
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            found = true;
        } catch (PackageManager.NameNotFoundException e) {
            found = false;
        }
        return found;
    }

}
