/*
 * Sends any click on the action bar's custom view to ExternalURLActivity.ExitActivity, which
 * closes that screen.
 */
package com.dortenix.app.externalurl;

import android.view.View;

public class ActionBarListener implements View.OnClickListener{

	private ExternalURLActivity m_activity;
	
	public ActionBarListener(ExternalURLActivity activity){
		m_activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		m_activity.ExitActivity();
	}
}
