/*
 * Tests the screen that shows an outside page. It is started with a "url" extra and loads that
 * page with the app's download listener. It shows a custom action-bar title and closes with a
 * slide to the right when the title or the home item is used. Back first steps through page
 * history. Its WebView client keeps outside web links in the view. It warns about a link back to
 * the portal and closes seven seconds later. Store and Zoom links are handed to other apps as VIEW
 * intents.
 */
package com.dortenix.app.externalurl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.dortenix.app.R;
import com.dortenix.app.TypefaceSpan;
import com.dortenix.app.webview.DortenixDownloadListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ExternalURLActivityTest {

    private ExternalURLActivity m_activity;
    private WebView m_webView;

    @Before
    public void launch() {
        // The page address arrives only through the "url" extra.
        Intent intent = new Intent().putExtra("url", "https://elsewhere.example/page");
        m_activity = Robolectric.buildActivity(ExternalURLActivity.class, intent).setup().get();
        m_webView = m_activity.findViewById(R.id.web_view);
    }

    @Test
    public void showsTheUrlUnderABackBarThatClosesWithTheSlide() {
        ShadowWebView shadow = shadowOf(m_webView);
        assertEquals("https://elsewhere.example/page", shadow.getLastLoadedUrl());
        assertTrue(shadow.getDownloadListener() instanceof DortenixDownloadListener);

        TextView title = m_activity.getSupportActionBar().getCustomView().findViewById(R.id.txt_action_bar_title);
        assertEquals(m_activity.getString(R.string.externalurl_back), title.getText().toString());
        // Exactly one TypefaceSpan must cover the title, so the custom font is applied once.
        assertEquals(1, ((Spanned) title.getText()).getSpans(0, title.length(), TypefaceSpan.class).length);

        // A click on the title finishes the screen with slide_in_left and slide_out_right, the
        // reverse of the right-to-left slide used when the portal opens it.
        title.performClick();
        assertTrue(m_activity.isFinishing());
        assertEquals(R.anim.slide_in_left, shadowOf(m_activity).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.slide_out_right, shadowOf(m_activity).getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void theHomeItemClosesTheScreen() {
        // The action bar's home item closes the screen the same way the title does.
        m_activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(m_activity.isFinishing());
        assertEquals(R.anim.slide_in_left, shadowOf(m_activity).getPendingTransitionEnterAnimationResourceId());
    }

    @Test
    public void backStepsThroughThePageHistoryFirst() {
        // With no history, back must not call goBack; this step checks only that.
        m_activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(0, shadowOf(m_webView).getGoBackInvocations());
        shadowOf(m_webView).pushEntryToHistory("https://elsewhere.example/page");
        shadowOf(m_webView).pushEntryToHistory("https://elsewhere.example/next");
        // Once two entries exist, back returns true to consume the key, returns to the earlier
        // page and leaves the activity open.
        assertTrue(m_activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(m_webView).getGoBackInvocations());
        assertEquals("https://elsewhere.example/page", m_webView.getUrl());
        assertFalse(m_activity.isFinishing());
    }

    @Test
    public void aLinkBackToTheAppWarnsAndClosesSevenSecondsLater() {
        ExternalUrlWebViewClient client = (ExternalUrlWebViewClient) shadowOf(m_webView).getWebViewClient();
        // False lets the WebView load the outside link itself.
        assertFalse(client.shouldOverrideUrlLoading(m_webView, "https://elsewhere.example/other"));
        // A portal link still returns false, but it shows the redirect warning toast and schedules
        // the close.
        assertFalse(client.shouldOverrideUrlLoading(m_webView, "https://app.dortenix.com/login"));
        assertEquals(m_activity.getString(R.string.warning_redirect_dortenix), ShadowToast.getTextOfLatestToast());
        // After 6900 ms the screen is still open; 100 ms more reaches the 7000 ms delay and it
        // finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6900));
        assertFalse(m_activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(m_activity.isFinishing());
    }

    @Test
    public void storeAndZoomLinksGoToOtherApps() {
        ExternalUrlWebViewClient client = (ExternalUrlWebViewClient) shadowOf(m_webView).getWebViewClient();
        // For each scheme the client returns true and starts one VIEW intent carrying the same
        // URI. Each pass consumes that intent, so the next check sees only its own.
        for (String url : new String[] {"market://details?id=us.zoom.videomeetings", "zoomus://zoom.us/join?confno=1", "zoom://join"}) {
            assertTrue(client.shouldOverrideUrlLoading(m_webView, url));
            Intent intent = shadowOf(m_activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(Uri.parse(url), intent.getData());
        }
    }
}
