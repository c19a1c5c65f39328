/*
 * Tests the portal WebView's client. Portal and secure-file links stay in the view. Other web
 * links open ExternalURLActivity. Call, store, partner and tel links go to other apps. A portal
 * page still loading eight seconds after it started is loaded again. A load error on the portal
 * host is retried after eight seconds.
 */
package com.dortenix.app.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.dortenix.app.DortenixActivity;
import com.dortenix.app.R;
import com.dortenix.app.externalurl.ExternalURLActivity;
import com.dortenix.app.tools.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DortenixWebViewClientTest {

    private DortenixActivity m_activity;
    private WebView m_webView;
    private DortenixWebViewClient m_client;

    @Before
    public void launch() {
        m_activity = Robolectric.buildActivity(DortenixActivity.class).setup().get();
        m_webView = m_activity.WebView();
        m_client = (DortenixWebViewClient) shadowOf(m_webView).getWebViewClient();
    }

    @Test
    public void portalLinksStayAndOtherWebLinksOpenTheOutsidePage() {
        // Both the portal host and the secure-files host return false and start no activity.
        assertFalse(m_client.shouldOverrideUrlLoading(m_webView, "https://" + Constants.HOST + "/messages"));
        assertFalse(m_client.shouldOverrideUrlLoading(m_webView, "https://" + Constants.S3_SECUREFILES_PROD + "/file.pdf"));
        assertNull(shadowOf(m_activity).getNextStartedActivity());

        // Any other http link returns true and opens ExternalURLActivity with the URL in the "url"
        // extra, sliding right to left.
        assertTrue(m_client.shouldOverrideUrlLoading(m_webView, "http://elsewhere.example/page"));
        Intent external = shadowOf(m_activity).getNextStartedActivity();
        assertEquals(ExternalURLActivity.class.getName(), external.getComponent().getClassName());
        assertEquals("http://elsewhere.example/page", external.getStringExtra("url"));
        assertEquals(R.anim.slide_in_right, shadowOf(m_activity).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.slide_out_left, shadowOf(m_activity).getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void callLinksGoToTheirAppOrToastWhenNoneIsInstalled() {
        // checkActivities(true) makes Robolectric fail starts of intents that nothing resolves, as
        // on a device, so the missing-app toasts can occur.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(m_client.shouldOverrideUrlLoading(m_webView, "vsee:room@example"));
        assertEquals(m_activity.getString(R.string.error_no_vsee), ShadowToast.getTextOfLatestToast());
        assertTrue(m_client.shouldOverrideUrlLoading(m_webView, "skype:someone?call"));
        assertEquals(m_activity.getString(R.string.error_no_skype), ShadowToast.getTextOfLatestToast());

        Intent skype = new Intent(Intent.ACTION_VIEW, Uri.parse("skype:someone?call"));
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new android.content.pm.ActivityInfo();
        app.activityInfo.packageName = "com.skype.raider";
        app.activityInfo.name = "Main";
        // Registering a resolver for this exact skype intent makes it start instead of toasting.
        shadowOf(m_activity.getPackageManager()).addResolveInfoForIntent(skype, app);
        assertTrue(m_client.shouldOverrideUrlLoading(m_webView, "skype:someone?call"));
        assertEquals(Uri.parse("skype:someone?call"), shadowOf(m_activity).getNextStartedActivity().getData());
    }

    @Test
    public void otherSchemesGoToOtherApps() {
        assertTrue(m_client.shouldOverrideUrlLoading(m_webView, "market://details?id=com.example"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(m_activity).getNextStartedActivity().getAction());
        // The partner app's scheme is sent as ACTION_SEND, not VIEW, with the link as data.
        assertTrue(m_client.shouldOverrideUrlLoading(m_webView, "com.example.partnerapp.production://open"));
        Intent partner = shadowOf(m_activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, partner.getAction());
        assertEquals(Uri.parse("com.example.partnerapp.production://open"), partner.getData());
        // A tel link is started with its URI as data.
        assertTrue(m_client.shouldOverrideUrlLoading(m_webView, "tel:123"));
        assertEquals(Uri.parse("tel:123"), shadowOf(m_activity).getNextStartedActivity().getData());
    }

    @Test
    public void aPageStillLoadingAfterEightSecondsIsLoadedAgain() {
        // The timer starts in onPageStarted: at 7900 ms the base URL is still the last load, and
        // at 8000 ms the started URL is loaded again.
        m_client.onPageStarted(m_webView, "https://" + Constants.HOST + "/slow", null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7900));
        assertEquals(Constants.BASE_URL, shadowOf(m_webView).getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("https://" + Constants.HOST + "/slow", shadowOf(m_webView).getLastLoadedUrl());

        // So is a later page, after an earlier one has finished.
        m_client.onPageFinished(m_webView, "https://" + Constants.HOST + "/slow");
        m_client.onPageStarted(m_webView, "https://" + Constants.HOST + "/slower", null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertEquals("https://" + Constants.HOST + "/slower", shadowOf(m_webView).getLastLoadedUrl());
    }

    @Test
    public void finishedPagesAndOtherHostsAreNotReloaded() {
        // A page that finishes before its timer is not reloaded. Errors on another host or on
        // about:blank schedule no retry, so after nine seconds the base URL is still the last
        // load.
        m_client.onPageStarted(m_webView, "https://" + Constants.HOST + "/fast", null);
        m_client.onPageFinished(m_webView, "https://" + Constants.HOST + "/fast");
        m_client.onReceivedError(m_webView, -2, "host lookup", "https://elsewhere.example/a");
        m_client.onReceivedError(m_webView, -1, "error", "about:blank");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertEquals(Constants.BASE_URL, shadowOf(m_webView).getLastLoadedUrl());
    }

    @Test
    public void anErrorOnThePortalRetriesAfterEightSeconds() {
        // An error on the portal host reloads the failing URL 8000 ms later; at 7900 ms nothing
        // has happened yet.
        m_client.onReceivedError(m_webView, -2, "host lookup", "https://" + Constants.HOST + "/down");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7900));
        assertEquals(Constants.BASE_URL, shadowOf(m_webView).getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("https://" + Constants.HOST + "/down", shadowOf(m_webView).getLastLoadedUrl());
    }
}
