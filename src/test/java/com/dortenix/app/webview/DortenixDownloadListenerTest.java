/*
 * Checks how the WebView's download listener builds DownloadManager requests. The file name comes
 * from Content-Disposition, or else from the URL's last segment. The MIME type follows the file
 * extension, not the type the server gave. The file goes to the public Downloads folder. The URL
 * becomes the description, and the URL's cookie is sent as a header.
 */
package com.dortenix.app.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.util.Pair;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;

import com.dortenix.app.DortenixActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;

@RunWith(RobolectricTestRunner.class)
public class DortenixDownloadListenerTest {

    private DownloadListener m_listener;
    private ShadowDownloadManager m_downloads;

    @Before
    public void launch() {
        DortenixActivity activity = Robolectric.buildActivity(DortenixActivity.class).setup().get();
        m_listener = shadowOf(activity.WebView()).getDownloadListener();
        // The shadow records each enqueued request, read back by index.
        m_downloads = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    @Test
    public void aDownloadIsNamedFromContentDispositionAndCarriesTheCookie() {
        String url = "https://prod-securefiles.storage.example/files/123?sig=abc";
        // The cookie is stored for the exact download URL, so the listener must read it from
        // CookieManager for that URL.
        CookieManager.getInstance().setCookie(url, "session=42");
        m_listener.onDownloadStart(url, "agent", "attachment; filename=\"Report.PDF\"", "application/octet-stream", 10);

        // The download manager numbers the requests of each test from 0.
        ShadowDownloadManager.ShadowRequest request = shadowOf(m_downloads.getRequest(0));
        assertEquals("Report.PDF", request.getTitle());
        assertEquals(url, request.getDescription());
        // The server said application/octet-stream, yet application/pdf is expected from the
        // ".PDF" extension, upper case included.
        assertEquals("application/pdf", request.getMimeType());
        assertTrue(request.getDestination().getPath().endsWith("/Download/Report.PDF"));
        assertTrue(request.getRequestHeaders().contains(Pair.create("Cookie", "session=42")));

        // Directory parts of the name are dropped, so the file stays in Downloads.
        m_listener.onDownloadStart(url, "agent", "attachment; filename=\"../../Report.pdf\"", null, 10);
        assertEquals("Report.pdf", shadowOf(m_downloads.getRequest(1)).getTitle());
        assertTrue(shadowOf(m_downloads.getRequest(1)).getDestination().getPath().endsWith("/Download/Report.pdf"));
    }

    @Test
    public void withoutContentDispositionTheNameComesFromTheUrl() {
        // With no disposition, and with "inline" that has no filename, the name comes from the
        // URL's last path segment.
        m_listener.onDownloadStart("https://elsewhere.example/files/photo.JPG", "agent", null, null, 10);
        m_listener.onDownloadStart("https://elsewhere.example/files/notes.txt", "agent", "inline", null, 10);
        assertEquals("photo.JPG", shadowOf(m_downloads.getRequest(0)).getTitle());
        // The type comes from the ".JPG" extension, even though null was given.
        assertEquals("image/jpeg", shadowOf(m_downloads.getRequest(0)).getMimeType());
        assertEquals("notes.txt", shadowOf(m_downloads.getRequest(1)).getTitle());
    }
}
