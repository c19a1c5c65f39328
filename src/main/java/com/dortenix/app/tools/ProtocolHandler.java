/*
 * Handles incoming VIEW intents and routes their URI into the main web view. A link whose host is
 * "goto" has its path loaded on the portal host. If a DortenixActivity is already held in m_self,
 * it is loaded there directly; otherwise that activity is started with the path as the "goto"
 * extra. Any other host just starts the activity. The handler then finishes so it leaves no screen
 * of its own.
 */
package com.dortenix.app.tools;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.dortenix.app.DortenixActivity;

public class ProtocolHandler extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            final Uri uri = intent.getData();
            FrequentActions.LOG_DEBUG("Protocol url: " + uri);
            FrequentActions.LOG_DEBUG("Protocol host: " + uri.getHost());
            FrequentActions.LOG_DEBUG("Protocol ssp: " + uri.getSchemeSpecificPart());
            if (uri.getHost().equals("goto")) {
                if (DortenixActivity.m_self != null) {
                    // Only the feedback path carries its query string over; every other path is
                    // loaded without it.
                    if (uri.getPath().contains("happyathome/feedback"))
                        ((DortenixActivity) DortenixActivity.m_self).WebView().loadUrl("https://" + Constants.HOST + uri.getPath() + "?" + uri.getQuery());
                    else
                        ((DortenixActivity) DortenixActivity.m_self).WebView().loadUrl("https://" + Constants.HOST + uri.getPath());
                } else {
                    Intent startintent = new Intent(this, DortenixActivity.class);
                    startintent.putExtra("goto", uri.getPath());
                    startActivity(startintent);
                }
            } else {
                startActivity(new Intent(this, DortenixActivity.class));
            }
            finish();
        }
    }
}
