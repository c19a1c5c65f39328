/*
 * Answers a WebView file request through its ValueCallback. openFileChooser stores the callback
 * and launches the same camera-plus-picker chooser as FileUploaderKitKat. HandleActivityResult
 * answers the stored callback with a file path URI or null, then sets it to null so the same
 * callback is not answered again. A content URI is turned into a path through the MediaStore DATA
 * column; other URIs use their own path.
 */
package com.dortenix.app.fileuploaders;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.widget.Toast;

import com.dortenix.app.tools.Constants;
import com.dortenix.app.tools.FrequentActions;

import java.io.File;

public class FileUploaderNormal extends FileUploader{

	private Activity m_activity = null;
	public ValueCallback<Uri> m_uploadMessage;
	/**
	 * Set while a chooser is open; openFileChooser returns at once until HandleActivityResult
	 * clears it.
	 */
	private boolean isChoosingFile = false;
	public Uri m_capturedImageURI = null;
	private String m_filePath = "";
	
	public FileUploaderNormal(Activity activity){
		m_activity = activity;
	}

	@SuppressWarnings("unused")
	@Override
	public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
		if(isChoosingFile)
			return;
		
		isChoosingFile = true;
		// The callback is kept until HandleActivityResult answers it.
		m_uploadMessage = uploadMsg;
		
        try {       
        	File imagePath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Dortenix");
        	if(!imagePath.exists())
        		imagePath.mkdirs();
        	File file = new File(imagePath + File.separator + "IMG_"	+ System.currentTimeMillis() + ".jpg");
        	 
            m_capturedImageURI = Uri.fromFile(file);

            Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, m_capturedImageURI);
            Intent i = new Intent(Intent.ACTION_GET_CONTENT); 
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            Intent chooserIntent = Intent.createChooser(i, "Image Chooser");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[] { captureIntent });
            // Uses FILECHOOSER_RESULTCODE, not the FILECHOOSER_KITKAT_RESULTCODE of FileUploaderKitKat.
            m_activity.startActivityForResult(chooserIntent ,Constants.FILECHOOSER_RESULTCODE);
        } catch (Exception e) {
        	e.printStackTrace();
        	// The flag is cleared on failure so that a later request can open a chooser.
        	isChoosingFile = false;
        	Toast.makeText(m_activity.getBaseContext(), "Exception:" + e, Toast.LENGTH_LONG).show();
        }
	}

	@Override
	public void HandleActivityResult(int requestCode, int resultCode, Intent data) {
        isChoosingFile = false;
		// With no stored callback there is nothing to answer, so the result is dropped.
		if(null == m_uploadMessage) {
			FrequentActions.LOG_DEBUG("Result was empty");
			return;
		}
		if (resultCode != Activity.RESULT_OK) {   
		    if(m_filePath != null){
			    if(!new File(m_filePath).exists()){   
			    	FrequentActions.LOG_DEBUG("Result was empty");
					m_uploadMessage.onReceiveValue(null);
					m_uploadMessage = null;
					return;
			    }
    		}
            else{
            	FrequentActions.LOG_DEBUG("Result was empty");
				m_uploadMessage.onReceiveValue(null);
				m_uploadMessage = null;
				return;
            }
		}	        
		
        // Without intent data or a data URI the captured image URI is used.
        Uri result = data == null || data.getData() == null ? m_capturedImageURI : data.getData();	
		FrequentActions.LOG_DEBUG("Original Result: " + result);
        
	    if (result != null) {
	        String path = null;
	        // A content URI is looked up for its DATA column; if the cursor is null or has no row,
	        // path stays null.
	        if ("content".equals(result.getScheme())) {
	            Cursor cursor = m_activity.getContentResolver().query(result, new String[] {MediaStore.Images.ImageColumns.DATA}, null, null, null);
	            if (cursor != null) {
	                if (cursor.moveToFirst())
	                    path = cursor.getString(0);
	                cursor.close();
	            }
	        } else {
	            path = result.getPath();
	        }
	        // Without a path the page gets null, as for a cancel.
	        Uri fileResult = path == null ? null : Uri.parse(path); 
	        FrequentActions.LOG_DEBUG("Final Result: " + fileResult);   
			// The page receives a URI parsed from a bare path, so it has no scheme; /x/IMG_1.jpg
			// parses with a null scheme.
			m_uploadMessage.onReceiveValue(fileResult);
	    }
	    else
			m_uploadMessage.onReceiveValue(result);
		// Clearing the callback stops a later result from reaching a callback that has already
		// been answered.
		m_uploadMessage = null;
	}
}
