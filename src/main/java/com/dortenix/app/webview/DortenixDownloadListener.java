/*
 * Hands web view downloads to the system DownloadManager. A file name is picked, preferring the
 * Content-Disposition filename over the last URL segment. The MIME type is then derived from that
 * name's extension, and the request is queued to the public Downloads folder with the URL's
 * cookies attached.
 */
package com.dortenix.app.webview;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.MimeTypeMap;

public class DortenixDownloadListener implements DownloadListener {
    private long m_downloadId;
    private Activity m_activity = null;

    public DortenixDownloadListener(Activity activity) {
        m_activity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent,
                                String contentDisposition, String mimetype,
                                long contentLength) {
        MimeTypeMap myMime = MimeTypeMap.getSingleton();
        DownloadManager dMgr = (DownloadManager) m_activity.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri downloadUri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(downloadUri);
        String filename = downloadUri.getLastPathSegment();

        // For a header like attachment; filename="report.pdf", lastIndexOf finds the final marker
        // and the quotes are trimmed, giving report.pdf. Without the marker, the URL segment
        // stays.
        if (contentDisposition != null) {
            String marker = "filename=";
            int index = contentDisposition.lastIndexOf(marker);
            if (index >= 0) {
                filename = contentDisposition.substring(index + marker.length());
                if (filename.startsWith("\"")) filename = filename.substring(1);
                if (filename.endsWith("\"")) filename = filename.substring(0, filename.length() - 1);
            }
        }

        // Only the last part of the name is kept, so the file stays in Downloads.
        filename = filename.substring(filename.lastIndexOf("/") + 1);
        // With no dot, lastIndexOf gives -1, so the whole name becomes the extension; "Report.PDF"
        // gives "pdf".
        int mimeIndex = filename.lastIndexOf(".");
        String ext = filename.substring(mimeIndex + 1, filename.length()).toLowerCase();
        // The server's mimetype is replaced by the type looked up from the extension, which can be
        // null for an unknown extension.
        mimetype = myMime.getMimeTypeFromExtension(ext);
        request.setTitle(filename);
        request.setDescription(url);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        }
        request.setMimeType(mimetype);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdirs();

        // Sends the web view's cookies for this URL so the server sees the same session as the
        // page.
        request.addRequestHeader("Cookie", CookieManager.getInstance().getCookie(downloadUri.toString()));
        m_downloadId = dMgr.enqueue(request);
    }
}
