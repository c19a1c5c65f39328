/*
 * Shows the page named by the "url" intent extra in a WebView, under an action bar that holds only
 * a custom back label. Clicks on that label (through ActionBarListener), the home item and the
 * redirect exit in ExternalUrlWebViewClient all end in finish followed by a slide animation. The
 * back key first steps back through the WebView history. The link client and download listener are
 * attached before loadUrl, so the first page already uses them.
 */
package com.dortenix.app.externalurl;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.dortenix.app.R;
import com.dortenix.app.TypefaceSpan;
import com.dortenix.app.webview.DortenixDownloadListener;

@SuppressWarnings("deprecation")
public class ExternalURLActivity extends AppCompatActivity{
	
	private WebView m_webView;
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
	    View customView = getLayoutInflater().inflate(R.layout.action_bar_custom_view, null);
	    
	    customView.setOnClickListener(new ActionBarListener(this));
	    
	    // The label comes from the inflated custom view, not from the activity layout, so it must
	    // be looked up on customView.
	    TextView titleTextView = customView.findViewById(R.id.txt_action_bar_title);
	    
	    SpannableString s = new SpannableString(getResources().getString(R.string.externalurl_back));
	    // The span covers the whole label, from 0 to its length, so all of it is drawn with the
	    // typeface asset named here.
	    s.setSpan(new TypefaceSpan(this, "edmondsans.otf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	    
	    titleTextView.setText(s);
	    actionBar.setCustomView(customView);
	    
	    // Passing a single flag replaces every display option, so only the custom view is shown
	    // and the home and title flags set above stay off.
	    actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
	    
	    // The address is read here but loaded only at the end, after the WebView's settings,
	    // client and download listener are in place.
	    String url = getIntent().getStringExtra("url");
	    m_webView = findViewById(R.id.web_view);
	    
	    // Render the webview in software on this specific device model
    	if (Build.MANUFACTURER.equals("samsung") && Build.MODEL.equals("GT-P5210")) {
    		m_webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    	}
	    
  	  	WebSettings webSettings = m_webView.getSettings();
  	  	webSettings.setJavaScriptEnabled(true);
  	    webSettings.setBuiltInZoomControls(true);

	    m_webView.setWebViewClient(new ExternalUrlWebViewClient(this));
	    m_webView.setDownloadListener(new DortenixDownloadListener(this));

	    m_webView.loadUrl(url);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Check if we have to return to the previous webpage or return to the main menu
	    if ((keyCode == KeyEvent.KEYCODE_BACK) && m_webView.canGoBack()) {
	    	m_webView.goBack();
	        return true;
	    }
	    // Otherwise the default handling runs, so pressing back on the first page leaves without
	    // the slide animation that ExitActivity adds.
	    return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// This gives the same exit as ExitActivity, and the event still falls through to the
		// superclass afterwards.
		if (item.getItemId() == android.R.id.home) {
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	    }
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * This is public so the action bar listener and the WebView client can close the screen.
	 * overridePendingTransition must follow finish to replace the default exit animation.
	 */
	public void ExitActivity(){
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
}
