/*
 * Tests the "DortenixApp" bridge that page scripts call. Its replies go back by loading
 * "javascript:window.DortenixApi…" URLs or by evaluating JavaScript. Covered here: the device ID
 * reply, and file upload through a chooser whose result returns via
 * DortenixActivity.onActivityResult under the KitKat request code. Also covered: checking for and
 * launching other apps by package, and a failed probe that opens InvalidPageActivity after three
 * seconds.
 */
package com.dortenix.app.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortenix.app.DortenixActivity;
import com.dortenix.app.InvalidPageActivity;
import com.dortenix.app.R;
import com.dortenix.app.tools.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DortenixJavascriptInterfaceTest {

    private DortenixActivity m_activity;
    private ShadowWebView m_webView;
    private DortenixJavascriptInterface m_bridge;

    @Before
    public void launch() {
        m_activity = Robolectric.buildActivity(DortenixActivity.class).setup().get();
        m_webView = shadowOf(m_activity.WebView());
        // The bridge is fetched by its registered name: the same instance the activity sends
        // picker results to.
        m_bridge = (DortenixJavascriptInterface) m_webView.getJavascriptInterface("DortenixApp");
    }

    @Test
    public void sessionSendsTheDeviceId() {
        // Storing ANDROID_ID in Robolectric's secure settings makes RegistrationID return
        // "device-1".
        Settings.Secure.putString(m_activity.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        m_bridge.DortenixSessionPresent();
        // The ID goes out as query-like text "OS=Android&DeviceID=<id>" inside a single-quoted
        // argument.
        assertEquals("javascript:window.DortenixApi.SendDeviceID('OS=Android&DeviceID=device-1')", m_webView.getLastLoadedUrl());
    }

    @Test
    public void fileUploadSendsThePickedFileAsBase64() throws Exception {
        // The apostrophe in the name checks escaping: the callback must carry it as \' inside the
        // single-quoted JavaScript string.
        File file = new File(m_activity.getCacheDir(), "it's.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("hello".getBytes("UTF-8"));
        }
        ShadowActivity.IntentForResult chooser = pickFile();
        // receiveResult calls onActivityResult with the chooser's request code, which the activity
        // routes to this bridge.
        shadowOf(m_activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // Success goes through evaluateJavascript rather than loadUrl. The fields are the name,
        // the byte count "5" of the written text, 'null' for the type, and the Base64 content.
        assertEquals("javascript:window.DortenixApi.fileInputSuccessCallback('it\\'s.txt','5','null','aGVsbG8=');",
                m_webView.getLastEvaluatedJavascript());
    }

    @Test
    public void fileUploadReportsFailuresAndIgnoresACancel() {
        // A cancel sends nothing: the last loaded URL is still the base URL from onCreate.
        shadowOf(m_activity).receiveResult(pickFile().intent, Activity.RESULT_CANCELED, null);
        assertEquals(Constants.BASE_URL, m_webView.getLastLoadedUrl());

        String error = "javascript:window.DortenixApi.fileInputErrorCallback();";
        // A URI with no local file behind it.
        shadowOf(m_activity).receiveResult(pickFile().intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("https://elsewhere.example/a.txt")));
        assertEquals(error, m_webView.getLastLoadedUrl());
        assertEquals("Exception occured", ShadowToast.getTextOfLatestToast());

        // Reloading the base URL lets the next check show that a fresh error callback was loaded.
        m_activity.WebView().loadUrl(Constants.BASE_URL);
        // A result code that is neither OK nor CANCELED is also reported as an error. No success
        // script is ever evaluated in this test.
        shadowOf(m_activity).receiveResult(pickFile().intent, Activity.RESULT_FIRST_USER, null);
        assertEquals(error, m_webView.getLastLoadedUrl());
        assertNull(m_webView.getLastEvaluatedJavascript());
    }

    private ShadowActivity.IntentForResult pickFile() {
        // Each call starts a new chooser for result, and the helper consumes it, so every pick is
        // checked against its own intent.
        m_bridge.DortenixFileUpload();
        ShadowActivity.IntentForResult chooser = shadowOf(m_activity).getNextStartedActivityForResult();
        assertEquals(Constants.FILECHOOSER_KITKAT_RESULTCODE, chooser.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        return chooser;
    }

    @Test
    public void otherAppsAreFoundStartedOrReportedMissing() {
        // With no launcher activity for the package, the reply is 'false', OpenIntent shows the
        // error_intent toast, and StartApp starts nothing.
        m_bridge.DortenixIsAppInstalled("com.example.other");
        assertEquals("javascript:window.DortenixApi.IsAppInstalledCallback('false')", m_webView.getLastLoadedUrl());
        m_bridge.OpenIntent("com.example.other");
        assertEquals(m_activity.getString(R.string.error_intent), ShadowToast.getTextOfLatestToast());
        m_bridge.DortenixStartApp("com.example.other");
        assertNull(shadowOf(m_activity).getNextStartedActivity());

        // Registering a MAIN/LAUNCHER activity gives the package a launch intent, which all three
        // calls depend on.
        ComponentName main = new ComponentName("com.example.other", "com.example.other.Main");
        shadowOf(m_activity.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(m_activity.getPackageManager()).addIntentFilterForActivity(main, filter);

        m_bridge.DortenixIsAppInstalled("com.example.other");
        assertEquals("javascript:window.DortenixApi.IsAppInstalledCallback('true')", m_webView.getLastLoadedUrl());
        m_bridge.DortenixStartApp("com.example.other");
        // StartApp and OpenIntent both start that main component.
        assertEquals(main, shadowOf(m_activity).getNextStartedActivity().getComponent());
        m_bridge.OpenIntent("com.example.other");
        assertEquals(main, shadowOf(m_activity).getNextStartedActivity().getComponent());
    }

    @Test
    public void aFailedProbeOpensTheInvalidPageAfterThreeSeconds() throws Exception {
        // A "true" probe schedules nothing: four seconds pass with no activity started.
        m_bridge.DortenixSendProbe("true");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shadowOf(m_activity).getNextStartedActivity());

        m_bridge.DortenixSendProbe("false");
        // 2900 ms plus 100 ms reaches the 3000 ms delay before InvalidPageActivity starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(m_activity).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent invalid = shadowOf(m_activity).getNextStartedActivity();
        assertEquals(InvalidPageActivity.class.getName(), invalid.getComponent().getClassName());
        // InvalidPageActivity opens with a slide in from the right.
        assertEquals(R.anim.slide_in_right, shadowOf(m_activity).getPendingTransitionEnterAnimationResourceId());
        InvalidPageActivity page = Robolectric.buildActivity(InvalidPageActivity.class, invalid).setup().get();
        // The first child of the content view is the text view that shows the invalid_page string.
        TextView text = (TextView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(page.getString(R.string.invalid_page), text.getText().toString());
    }
}
