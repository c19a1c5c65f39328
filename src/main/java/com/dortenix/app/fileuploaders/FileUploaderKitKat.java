/*
 * Lets the page in DortenixActivity's WebView pick a file or take a photo, and hands the file back
 * by calling JavaScript on that WebView. openFileChooser builds a chooser that offers content
 * pickers plus the camera, and sets a busy flag that blocks a second chooser. The activity must
 * pass the result to HandleActivityResult, which clears the flag and reads the file whole into
 * memory. It then Base64-encodes the file and calls window.DortenixApi.fileInputSuccessCallback,
 * or fileInputErrorCallback on failure.
 */
package com.dortenix.app.fileuploaders;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Base64;
import android.webkit.ValueCallback;
import android.widget.Toast;

import com.dortenix.app.DortenixActivity;
import com.dortenix.app.tools.Constants;
import com.dortenix.app.tools.FrequentActions;
import com.ipaulpro.afilechooser.utils.FileUtils;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class FileUploaderKitKat extends FileUploader{
	
	private DortenixActivity m_activity;
	/**
	 * Set while a chooser is open; any openFileChooser call made meanwhile returns at once.
	 */
	private boolean isChoosingFile = false;
	/**
	 * This is where the camera is told to write its photo; HandleActivityResult falls back to it
	 * when the result has no data URI.
	 */
	public Uri m_capturedImageURI = null;
	
	public FileUploaderKitKat(DortenixActivity activity){
		m_activity = activity;
	}

	@SuppressWarnings("unused")
	@Override
	public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
		if(isChoosingFile)
			return;
		
		isChoosingFile = true;
		
        try {       
        	File imagePath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Dortenix");
        	if(!imagePath.exists())
        		imagePath.mkdirs();
        	// The current time in milliseconds keeps each name distinct between calls, giving
        	// names of the form IMG_<millis>.jpg.
        	File file = new File(imagePath + File.separator + "IMG_" + System.currentTimeMillis() + ".jpg");
        	 
            m_capturedImageURI = Uri.fromFile(file);
            Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, m_capturedImageURI);
            Intent i = new Intent(Intent.ACTION_GET_CONTENT); 
            i.addCategory(Intent.CATEGORY_OPENABLE);
            // Any MIME type is offered by the picker.
            i.setType("*/*");
            Intent chooserIntent = Intent.createChooser(i, "Image Chooser");
            // EXTRA_INITIAL_INTENTS adds the camera capture as an extra entry next to the content
            // pickers.
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[] { captureIntent });
            // The request code must match the check in HandleActivityResult.
            m_activity.startActivityForResult(chooserIntent ,Constants.FILECHOOSER_KITKAT_RESULTCODE);
        } catch (Exception e) {
           	// The flag is cleared again so that a later request can open a chooser.
           	isChoosingFile = false;
        	e.printStackTrace();
        	Toast.makeText(m_activity.getBaseContext(), "Exception:" + e, Toast.LENGTH_LONG).show();
        }
	}

	@Override
	public void HandleActivityResult(int requestCode, int resultCode, Intent data) {
        // The flag is cleared before the request code is checked, so any result also unblocks the
        // next request.
        isChoosingFile = false;
        
        if(requestCode == Constants.FILECHOOSER_KITKAT_RESULTCODE){
			try{
				if (resultCode != Activity.RESULT_OK) {
	            	FrequentActions.LOG_DEBUG("Result was empty");
	            	// A cancel returns with no callback to the page; every other non-OK code sends
	            	// the error callback.
	            	if(resultCode == Activity.RESULT_CANCELED){
	            		return;
	            	}
	            	else{
	            		ReturnError();
	            	}
	            } else {              
	                Uri result = data == null || data.getData() == null ? m_capturedImageURI : data.getData();
	                // Only results that resolve to a local file path are read; anything else takes
	                // the error branch.
	                String path = FileUtils.getPath(m_activity, result);
	                String mimeType = m_activity.getContentResolver().getType(result);
	               
                    if (path != null && FileUtils.isLocal(path)) {
                		File file = new File(path);

                        String name = file.getName();
                        String size = "" + file.length();
                    	// The whole file is held in memory, and the Base64 string built from it is
                    	// about a third larger again.
                    	byte[] bytes = new byte[(int) file.length()]; // Create a byte array
            			DataInputStream in = new DataInputStream(new FileInputStream(file));
            			in.readFully(bytes); // Read whole file into the byte array
            			in.close();
            			
                		// NO_WRAP keeps the Base64 text on one line, so it stays valid inside the
                		// single-quoted JavaScript string built in ReturnSuccess.
                		ReturnSuccess(name, size, mimeType, Base64.encodeToString(bytes, Base64.NO_WRAP));
                    }
                    else
                    {
                    	ReturnError();
                    }
	            }
			}
	        catch(Exception e){
	        	// Any failure, including a read error, reaches the page as the error callback.
	        	e.printStackTrace();
	        	ReturnError();
	        }
        }
	}
	
	private void ReturnSuccess(final String fileName, final String fileSize, final String mimeType, final String base64Data){
		// The WebView is touched only from the UI thread, and HandleActivityResult may be called
		// from elsewhere.
		m_activity.runOnUiThread(new Runnable(){
			@SuppressWarnings("deprecation")
			@Override
			public void run() {					
				String methodName = "javascript:window.DortenixApi.fileInputSuccessCallback('";
				// Only the name and the type are escaped. The size is decimal digits and Base64
				// uses only letters, digits, +, / and =, so neither can contain a quote. A null
				// type becomes the text null inside the quotes.
				String methodResult = methodName + escapeJs(fileName) + "','" + fileSize + "','" + escapeJs(mimeType) + "','" + base64Data + "');" ; 
				
				// evaluateJavascript exists from KitKat on; older versions run the same code as a
				// javascript: URL.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
					m_activity.WebView().evaluateJavascript(methodResult,  null);
				else
					m_activity.WebView().loadUrl(methodResult);
			}
       	});
	}
	
	// Escapes a value for use inside a single-quoted JavaScript string
	private static String escapeJs(String value){
		// A null value passes through unchanged.
		if(value == null)
			return null;
		// Backslashes are doubled first so that the backslashes added for quotes and newlines are
		// not doubled again; for example a'b becomes a\'b.
		return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
	}
	
	private void ReturnError(){
        Toast.makeText(m_activity.getBaseContext(), "Exception occured", Toast.LENGTH_LONG).show();
        m_activity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				// The error call has no arguments and always goes through loadUrl.
				m_activity.WebView().loadUrl("javascript:window.DortenixApi.fileInputErrorCallback();");
			}
       	});
	}
	
}
