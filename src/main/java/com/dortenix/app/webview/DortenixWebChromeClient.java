/*
 * Supplies the web view's chrome callbacks. The openFileChooser overloads all funnel into the
 * two-argument form, which hands off to a FileUploaderNormal. That uploader's activity result
 * comes back through HandleActivityResult. Console messages from pages go to the debug log.
 */
package com.dortenix.app.webview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import com.dortenix.app.fileuploaders.FileUploader;
import com.dortenix.app.fileuploaders.FileUploaderNormal;
import com.dortenix.app.interfaces.ActivityResultHandler;

public class DortenixWebChromeClient extends WebChromeClient implements ActivityResultHandler {
    private FileUploader m_fileUploader;

    public DortenixWebChromeClient(Activity activity) {
        m_fileUploader = new FileUploaderNormal(activity);
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        m_fileUploader.openFileChooser(uploadMsg, acceptType);
    }

    /**
     * When no accept type is given, an empty string is passed on.
     */
    public void openFileChooser(ValueCallback<Uri> uploadFile) {
        openFileChooser(uploadFile, "");
    }

    /**
     * The capture argument is dropped; only the callback and accept type reach the uploader.
     */
    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
        openFileChooser(uploadFile, acceptType);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage cm) {
        onConsoleMessage(cm.message(), cm.lineNumber(), cm.sourceId());
        // Returning true marks the message handled once the three-argument form has logged it.
        return true;
    }

    @Override
    public void onConsoleMessage(String message, int lineNumber, String sourceID) {
        Log.d("androidruntime", "Show console messages, Used for debugging: " + message);
    }

    @Override
    public void HandleActivityResult(int requestCode, int resultCode, Intent intent) {
        // Unlike DortenixJavascriptInterface, this forwards every result without checking the
        // request code.
        m_fileUploader.HandleActivityResult(requestCode, resultCode, intent);
    }
}
