package com.dortenix.app.interfaces;

import android.content.Intent;

public interface ActivityResultHandler {
    /**
     * Handle the result of an started activity.
     *
     * @param requestCode the requestCode we started this activity with.
     * @param resultCode  the resultCode of this activity.
     * @param intent      the intent that the activity returned.
     */
    public void HandleActivityResult(final int requestCode, final int resultCode, final Intent intent);
}
