package com.dortenix.app.externalurl;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.dortenix.app.R;

public class ExternalUrlWebViewClient extends WebViewClient {
	
	private ExternalURLActivity m_activity;
	
	public ExternalUrlWebViewClient(ExternalURLActivity activity){
		m_activity = activity;
	}
	
	@Override
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
		Uri uri = Uri.parse(url);
		 
		// Links to app.dortenix.com still load because this returns false. A warning is shown and
		// the activity closes 7000 ms later.
		if ("app.dortenix.com".equals(uri.getHost())){
			Toast.makeText(m_activity.getBaseContext(), m_activity.getResources().getString(R.string.warning_redirect_dortenix), Toast.LENGTH_LONG).show();
			
			// The Handler binds to the looper of the thread calling this method.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					m_activity.ExitActivity();
				}
			}, 7000);
			return false;
		}

		// Returning true stops the WebView from loading these links, even when no app can open
		// them.
		if(uri.getScheme().equals("market")|| // Google Play Market Link
		   uri.getScheme().equals("zoom") || // Zoom.us
		   uri.getScheme().equals("zoomus")){ // Zoom.us
			// Hand these schemes over to an external app
			try{
				view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))); 
			}
			catch(Exception e){
				// Ignore all errors
			}
			return true;
		}
		
		return false;
    }
}
