package com.beltetra.nfcstarutil.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Patterns;
import android.webkit.WebView;

import com.beltetra.nfcstarutil.api.ApiParameter;

import org.apache.http.HttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;

/**
 * Common helpers for text, network, version and price display.
 */
public class Utils {

    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNetworkOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The versionCode of this app, or 0 when the package is not found.
     */
    public static int getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static boolean isEmailValid(String email) {
        return !isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * A price as text: 15000 gives "15,000원".
     */
    public static String getCurrencyString(long price) {
        return new DecimalFormat("#,##0").format(price) + "원";
    }

    /**
     * Shows the image at ApiParameter.host + path, fitted to the WebView's width.
     */
    public static void createHtmlImage(WebView webView, String path) {
        String html = "<html><body style=\"margin:0;padding:0\"><img src=\"" + ApiParameter.host + path
                + "\" style=\"width:100%\"/></body></html>";
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }

    public static String arrayToDemiliterString(Object[] array, String delimiter) {
        return array == null ? "" : TextUtils.join(delimiter, array);
    }

    public static String convertHttpEntityToString(HttpEntity entity) throws IOException {
        if (entity == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        entity.writeTo(out);
        return out.toString("UTF-8");
    }
}
