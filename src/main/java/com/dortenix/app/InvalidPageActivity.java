package com.dortenix.app;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shown by the JavaScript bridge when the page's probe says it is not a valid portal page.
 */
public class InvalidPageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invalid_page);
    }
}
