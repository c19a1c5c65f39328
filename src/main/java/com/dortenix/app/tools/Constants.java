/*
 * Holds the fixed values the app shares. These are the portal host and start URL, the storage
 * hosts the web view may open in place, the file chooser request codes, and the keys for
 * notification extras.
 */
package com.dortenix.app.tools;

public class Constants {

    public static final String HOST = "app.portal.example";
    public static final String BASE_URL = "https://app.portal.example/?IsInNativeApp=true";
    public static final String S3_BINRES_DEV = "dev-binaryresources.storage.example";
    public static final String S3_BINRES_PROD = "prod-binaryresources.storage.example";
    public static final String S3_FILEFACTS_DEV = "dev-filesubjectfacts.storage.example";
    public static final String S3_FILEFACTS_PROD = "prod-filesubjectfacts.storage.example";
    public static final String S3_SECUREFILES_DEV = "dev-securefiles.storage.example";
    public static final String S3_SECUREFILES_PROD = "prod-securefiles.storage.example";
    /**
     * DortenixJavascriptInterface only forwards results that carry the KitKat code, so the two
     * codes must stay distinct for results to reach the right uploader.
     */
    public static final int FILECHOOSER_RESULTCODE = 2888;
    public static final int FILECHOOSER_KITKAT_RESULTCODE = 2889;
    public static final boolean USE_CACHE = true;

    public static final String DORTENIX_NOTIFICATION_ID = "dortenix_notification_id";
    public static final String DORTENIX_TEXT = "dortenix_text";
    public static final String DORTENIX_TITLE = "dortenix_title";
    public static final String DORTENIX_LINK = "dortenix_link";
}
