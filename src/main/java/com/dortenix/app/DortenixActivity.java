/*
 * Shows the portal in a single WebView. onCreate turns JavaScript on, sets the cache mode, and
 * attaches the app's view client, chrome client, download listener and the "DortenixApp" bridge.
 * It then loads either the page named by a "goto" extra or the base URL. The static m_self holds
 * the live instance from onCreate until onDestroy. onActivityResult sends the two file pickers'
 * results, told apart by request code, to the chrome client or the bridge that onCreate created.
 */
package com.dortenix.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dortenix.app.tools.Constants;
import com.dortenix.app.webview.DortenixDownloadListener;
import com.dortenix.app.webview.DortenixJavascriptInterface;
import com.dortenix.app.webview.DortenixWebChromeClient;
import com.dortenix.app.webview.DortenixWebViewClient;

/**
 * The launcher activity: shows the portal in a WebView joined to the phone.
 */
public class DortenixActivity extends Activity {

    // The running instance, for ProtocolHandler; null while none lives.
    public static Activity m_self = null;

    private WebView m_webView;
    /**
     * Kept as fields, not just handed to the WebView, because onActivityResult must pass each
     * picker's result back to these same instances.
     */
    private DortenixWebChromeClient m_webChromeClient;
    private DortenixJavascriptInterface m_javascriptInterface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        m_self = this;

        m_webView = findViewById(R.id.web_view);
        WebSettings webSettings = m_webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // LOAD_DEFAULT lets the WebView use its cache as the HTTP headers allow; LOAD_NO_CACHE
        // always fetches from the network.
        webSettings.setCacheMode(Constants.USE_CACHE ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_NO_CACHE);

        m_webChromeClient = new DortenixWebChromeClient(this);
        m_javascriptInterface = new DortenixJavascriptInterface(this);
        m_webView.setWebViewClient(new DortenixWebViewClient(this));
        m_webView.setWebChromeClient(m_webChromeClient);
        m_webView.setDownloadListener(new DortenixDownloadListener(this));
        // Page scripts reach the bridge under this global name, and the tests look it up by the
        // same name.
        m_webView.addJavascriptInterface(m_javascriptInterface, "DortenixApp");

        // ProtocolHandler passes the path of a dortenix://goto/<path> link when the app was not running.
        String path = getIntent().getStringExtra("goto");
        if (path != null)
            m_webView.loadUrl("https://" + Constants.HOST + path);
        else
            m_webView.loadUrl(Constants.BASE_URL);
    }

    @Override
    protected void onDestroy() {
        // Clears the static only if it still points here, so a newer instance created before this
        // one is destroyed stays registered.
        if (m_self == this)
            m_self = null;
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes other than these two get no handling beyond the superclass call.
        if (requestCode == Constants.FILECHOOSER_RESULTCODE)
            m_webChromeClient.HandleActivityResult(requestCode, resultCode, data);
        else if (requestCode == Constants.FILECHOOSER_KITKAT_RESULTCODE)
            m_javascriptInterface.HandleActivityResult(requestCode, resultCode, data);
    }

    public WebView WebView() {
        return m_webView;
    }

    public String RegistrationID() {
        // The bridge's session call sends this Android ID as DeviceID, as its test shows.
        return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
