/*
 * Checks that the package's launch intent resolves to DortenixActivity. It then checks that
 * starting it loads the base URL, enables JavaScript, attaches the app's own view client, chrome
 * client, download listener and "DortenixApp" bridge, and records the instance in m_self.
 */
package com.dortenix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.dortenix.app.tools.Constants;
import com.dortenix.app.webview.DortenixDownloadListener;
import com.dortenix.app.webview.DortenixJavascriptInterface;
import com.dortenix.app.webview.DortenixWebChromeClient;
import com.dortenix.app.webview.DortenixWebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class DortenixActivityTest {

    @Test
    public void launcherOpensThePortalWithClientsBridgeAndDownloads() {
        // Resolving through the package manager makes the test fail if the manifest marks some
        // other activity as launcher.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.dortenix.app");
        assertEquals(DortenixActivity.class.getName(), launch.getComponent().getClassName());

        // setup() drives the activity through create, start and resume, so onCreate has finished
        // wiring the WebView.
        DortenixActivity activity = Robolectric.buildActivity(DortenixActivity.class, launch).setup().get();
        WebView webView = activity.WebView();
        ShadowWebView shadow = shadowOf(webView);
        // The launch intent carries no "goto" extra, so the base URL is expected.
        assertEquals(Constants.BASE_URL, shadow.getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(shadow.getWebViewClient() instanceof DortenixWebViewClient);
        assertTrue(shadow.getWebChromeClient() instanceof DortenixWebChromeClient);
        assertTrue(shadow.getDownloadListener() instanceof DortenixDownloadListener);
        assertTrue(shadow.getJavascriptInterface("DortenixApp") instanceof DortenixJavascriptInterface);
        assertEquals(activity, DortenixActivity.m_self);
    }
}
