/*
 * Base type for the upload helpers: a WebView file request opens a chooser, and the chosen result
 * comes back through ActivityResultHandler.
 */
package com.dortenix.app.fileuploaders;

import android.net.Uri;
import android.webkit.ValueCallback;

import com.dortenix.app.interfaces.ActivityResultHandler;

public abstract class FileUploader implements ActivityResultHandler{
	
	public abstract void openFileChooser(ValueCallback<Uri> uploadMsg, 
				                         String acceptType);
}
