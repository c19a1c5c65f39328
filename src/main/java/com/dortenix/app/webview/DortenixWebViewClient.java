/*
 * Controls page loading in the main web view. Each page start arms an 8-second timer that reloads
 * the URL unless onPageFinished clears the shared m_timeout flag first. Errors on the portal host
 * also schedule a reload after the same delay. Links are routed by scheme: the portal and storage
 * hosts stay in the web view, other web links open in ExternalURLActivity, and any other scheme
 * goes to the system as an intent.
 */
package com.dortenix.app.webview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.dortenix.app.DortenixActivity;
import com.dortenix.app.R;
import com.dortenix.app.externalurl.ExternalURLActivity;
import com.dortenix.app.tools.Constants;
import com.dortenix.app.tools.FrequentActions;

public class DortenixWebViewClient extends WebViewClient {

    DortenixActivity m_activity = null;
    String m_loadingUrl;
    /**
     * One flag serves all loads, so a newer page start resets it for any earlier timer still
     * pending.
     */
    boolean m_timeout = true;

    public DortenixWebViewClient(DortenixActivity activity) {
        m_activity = activity;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        m_loadingUrl = url;
        m_timeout = true;
        // When it fires, the timer reloads m_loadingUrl, which is then the most recently started
        // URL. A page that never finishes keeps reloading, because each reload arms a new timer.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (m_timeout) {
                    FrequentActions.LOG_DEBUG("Timed out loading the page: " + m_loadingUrl);
                    m_activity.WebView().loadUrl(m_loadingUrl);
                }
            }
        }, 8000);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        m_timeout = false;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, final String url) {
        FrequentActions.LOG_DEBUG("WebviewClient received an error: " + errorCode + " - " + description + " - " + url);
        Uri uri = Uri.parse(url);

        if (Constants.HOST.equals(uri.getHost())) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    FrequentActions.LOG_DEBUG("Timed out loading the page: " + url);
                    m_activity.WebView().loadUrl(url);
                }
            }, 8000);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri uri = Uri.parse(url);
        // Returning true stops the web view from loading the URL itself. Each app-scheme branch
        // returns true whether or not an app took the intent.
        if (uri.getScheme().equals("vsee")) {
            try {
                view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception e) {
                Toast.makeText(m_activity.getBaseContext(), m_activity.getResources().getString(R.string.error_no_vsee), Toast.LENGTH_LONG).show();
            }
            return true;
        } else if (uri.getScheme().equals("skype")) {
            try {
                view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception e) {
                Toast.makeText(m_activity.getBaseContext(), m_activity.getResources().getString(R.string.error_no_skype), Toast.LENGTH_LONG).show();
            }
            return true;
        } else if (uri.getScheme().equals("market")) {
            try {
                view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception ignored) {
            }
            return true;
        } else if (uri.getScheme().equals("com.example.partnerapp.accept.pilot")
                || uri.getScheme().equals("com.example.partnerapp.accept")
                || uri.getScheme().equals("com.example.partnerapp.production.pilot")
                || uri.getScheme().equals("com.example.partnerapp.production")
                || uri.getScheme().equals("com.example.partnerapp.fet.pilot")
                || uri.getScheme().equals("com.example.partnerapp.fet")) {
            try {
                // These partner schemes use ACTION_SEND rather than ACTION_VIEW, with the URL as
                // the intent data.
                view.getContext().startActivity(new Intent(Intent.ACTION_SEND, Uri.parse(url)));
            } catch (Exception ex) {
                Log.d("failed opening partner app", ex.getMessage());
            }
            return true;
        } else if (uri.getScheme().equals("http") || uri.getScheme().equals("https")) {
            // Returning false keeps the page in the web view, which happens only for the portal
            // host and the six storage hosts. Any other host opens in ExternalURLActivity with the
            // URL in the "url" extra.
            if (uri.getHost() != null && (uri.getHost().equals(Constants.HOST) ||
                    uri.getHost().equals(Constants.S3_BINRES_DEV) || uri.getHost().equals(Constants.S3_BINRES_PROD) ||
                    uri.getHost().equals(Constants.S3_FILEFACTS_DEV) || uri.getHost().equals(Constants.S3_FILEFACTS_PROD) ||
                    uri.getHost().equals(Constants.S3_SECUREFILES_DEV) || uri.getHost().equals(Constants.S3_SECUREFILES_PROD)))
                return false;
            else {
                Intent intent = new Intent(m_activity, ExternalURLActivity.class);
                intent.putExtra("url", url);
                m_activity.startActivity(intent);
                m_activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                return true;
            }
        } else {
            // Any scheme not listed above, such as mailto or tel, is offered to the system as a
            // VIEW intent and is ignored if nothing handles it.
            try {
                view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception ignored) {
            }
            return true;
        }
    }
}
