/*
 * Exposes methods that page JavaScript calls through the web view, and answers by loading
 * javascript: URLs that call functions on window.DortenixApi. Each callable entry logs and
 * delegates to a private helper. Helpers that touch the web view or start activities post their
 * work to the UI thread, because bridge calls arrive on a background thread. The class also owns a
 * KitKat file uploader and passes it the chooser's activity result.
 */
package com.dortenix.app.webview;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.dortenix.app.DortenixActivity;
import com.dortenix.app.InvalidPageActivity;
import com.dortenix.app.R;
import com.dortenix.app.fileuploaders.FileUploader;
import com.dortenix.app.fileuploaders.FileUploaderKitKat;
import com.dortenix.app.interfaces.ActivityResultHandler;
import com.dortenix.app.tools.Constants;
import com.dortenix.app.tools.FrequentActions;

public class DortenixJavascriptInterface implements ActivityResultHandler {
    private FileUploader m_fileUploader;
    private DortenixActivity m_activity;

    public DortenixJavascriptInterface(DortenixActivity activity) {
        m_activity = activity;
        // Only results carrying FILECHOOSER_KITKAT_RESULTCODE are routed back to this uploader in
        // HandleActivityResult.
        m_fileUploader = new FileUploaderKitKat(m_activity);
    }

    @JavascriptInterface
    public void DortenixSessionPresent() {
        FrequentActions.LOG_DEBUG("DortenixSessionPresent Called");
        SendDeviceID();
    }

    @JavascriptInterface
    public void DortenixFileUpload() {
        FrequentActions.LOG_DEBUG("DortenixFileUpload Called");
        FileUpload();
    }

    @JavascriptInterface
    public void DortenixIsAppInstalled(String packageName) {
        FrequentActions.LOG_DEBUG("DortenixIsAppInstalled Called");
        IsAppInstalled(packageName);
    }

    @JavascriptInterface
    public void DortenixStartApp(String packageName) {
        FrequentActions.LOG_DEBUG("DortenixStartApp Called");
        StartApp(packageName);
    }

    @JavascriptInterface
    public void DortenixSendProbe(String result) {
        FrequentActions.LOG_DEBUG("DortenixSendProbe Called: " + result);
        AnalyzeProbeResult(result);
    }

    /**
     * Unlike DortenixStartApp, this launches without an install check. A null launch intent is
     * turned into an exception so that both failure cases show the same error toast.
     */
    @JavascriptInterface
    public void OpenIntent(String packageName) {
        FrequentActions.LOG_DEBUG("DortenixOpenIntent: " + packageName);
        try {
            Intent intent = m_activity.getPackageManager().getLaunchIntentForPackage(packageName);
            if (intent == null) {
                throw new PackageManager.NameNotFoundException();
            }
            m_activity.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(m_activity, R.string.error_intent, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    private void SendDeviceID() {
        m_activity.runOnUiThread(new Runnable() {
            public void run() {
                // The page receives a query-style string such as OS=Android&DeviceID=abc as one
                // single-quoted argument.
                String encodedDeviceid = "OS=Android&DeviceID=" + m_activity.RegistrationID();
                FrequentActions.LOG_DEBUG("SendDeviceID('" + encodedDeviceid + "')");
                m_activity.WebView().loadUrl("javascript:window.DortenixApi.SendDeviceID('" + encodedDeviceid + "')");
            }
        });
    }

    private void FileUpload() {
        // Both arguments are null because the JavaScript entry supplies no callback or accept
        // type.
        m_fileUploader.openFileChooser(null, null);
    }

    private void IsAppInstalled(final String packagename) {
        m_activity.runOnUiThread(new Runnable() {
            public void run() {
                boolean found = FrequentActions.IsAppInstalled(packagename, m_activity);
                // The result reaches the page as the string 'true' or 'false', not as a JavaScript
                // boolean.
                m_activity.WebView().loadUrl("javascript:window.DortenixApi.IsAppInstalledCallback('" + found + "')");
            }
        });
    }

    private void StartApp(final String packagename) {
        m_activity.runOnUiThread(new Runnable() {
            public void run() {
                // Nothing happens if the package is missing or has no launch intent, and the page
                // gets no callback in either case.
                if (FrequentActions.IsAppInstalled(packagename, m_activity)) {
                    Intent intent = m_activity.getPackageManager().getLaunchIntentForPackage(packagename);
                    if (intent != null) m_activity.startActivity(intent);
                }
            }
        });
    }

    private void AnalyzeProbeResult(String result) {
        // Any answer other than "true", compared case-insensitively, counts as failure: "TRUE"
        // passes, while "false" or "" fails.
        if (result.toLowerCase().compareTo("true") != 0) {
            // Display error to user
            m_activity.runOnUiThread(new Runnable() {
                public void run() {
                    // The Handler is created inside runOnUiThread so it binds to the main looper.
                    // The invalid-page screen opens 3000 ms later with a slide animation.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(m_activity, InvalidPageActivity.class);
                            m_activity.startActivity(intent);
                            m_activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        }
                    }, 3000);
                }
            });
        }
    }

    @Override
    public void HandleActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        if (requestCode == Constants.FILECHOOSER_KITKAT_RESULTCODE)
            m_fileUploader.HandleActivityResult(requestCode, resultCode, intent);
    }
}
