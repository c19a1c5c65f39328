/*
 * Tests the chrome client's openFileChooser path. It starts a chooser for result under
 * FILECHOOSER_RESULTCODE, and the result returns through DortenixActivity.onActivityResult. The
 * client then answers the page's callback once: with a Uri of the picked file's path, the camera
 * capture target's path, or null. It also checks that console messages are logged and reported as
 * handled.
 */
package com.dortenix.app.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;

import com.dortenix.app.DortenixActivity;
import com.dortenix.app.tools.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DortenixWebChromeClientTest {

    private DortenixActivity m_activity;
    private DortenixWebChromeClient m_client;
    /**
     * The callback records every answer, so tests can check how many arrived and in what order.
     */
    private final List<Uri> m_received = new ArrayList<>();
    private final ValueCallback<Uri> m_callback = new ValueCallback<Uri>() {
        @Override
        public void onReceiveValue(Uri value) {
            m_received.add(value);
        }
    };

    @Before
    public void launch() {
        m_activity = Robolectric.buildActivity(DortenixActivity.class).setup().get();
        m_client = (DortenixWebChromeClient) shadowOf(m_activity.WebView()).getWebChromeClient();
    }

    @Test
    public void fileInputGetsThePickedFileOrTheCapturedImage() {
        shadowOf(m_activity).receiveResult(openChooser(), Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/Download/a.pdf")));
        Intent chooser = openChooser();
        // The chooser's first initial intent is a camera capture; its EXTRA_OUTPUT names the file
        // the image would be written to.
        Intent capture = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        Uri captured = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // RESULT_OK with no data is taken as a camera capture, so the answer is the capture file's
        // path.
        shadowOf(m_activity).receiveResult(chooser, Activity.RESULT_OK, new Intent());

        assertEquals(Uri.parse("/sdcard/Download/a.pdf"), m_received.get(0));
        // The capture target is a .jpg file.
        assertTrue(captured.getPath().endsWith(".jpg"));
        assertEquals(Uri.parse(captured.getPath()), m_received.get(1));
    }

    @Test
    public void aCancelledFileInputGetsNull() {
        // Cancelling still answers the callback, exactly once, with null.
        shadowOf(m_activity).receiveResult(openChooser(), Activity.RESULT_CANCELED, null);
        assertEquals(1, m_received.size());
        assertNull(m_received.get(0));

        // A document whose provider gives no path also answers null.
        shadowOf(m_activity).receiveResult(openChooser(), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://docs.example/document/7")));
        assertEquals(2, m_received.size());
        assertNull(m_received.get(1));
    }

    private Intent openChooser() {
        // The accept type and capture arguments are passed as empty strings.
        m_client.openFileChooser(m_callback, "", "");
        ShadowActivity.IntentForResult chooser = shadowOf(m_activity).getNextStartedActivityForResult();
        assertEquals(Constants.FILECHOOSER_RESULTCODE, chooser.requestCode);
        return chooser.intent;
    }

    @Test
    public void consoleMessagesGoToTheLog() {
        assertTrue(m_client.onConsoleMessage(new ConsoleMessage("page ready", "app.js", 7, ConsoleMessage.MessageLevel.LOG)));
        // The message is logged under tag "androidruntime" with a fixed prefix, and true marks it
        // as handled.
        assertEquals("Show console messages, Used for debugging: page ready", ShadowLog.getLogsForTag("androidruntime").get(0).msg);
    }
}
