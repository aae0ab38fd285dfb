// Stand-in for the Facebook Android SDK 4.x class com.facebook.share.model.ShareContent (not the SDK's code):
// the common supertype of the contents the app shares.
package com.facebook.share.model;

import android.net.Uri;

public abstract class ShareContent {

    private final Uri contentUrl;

    ShareContent(Uri contentUrl) {
        this.contentUrl = contentUrl;
    }

    public Uri getContentUrl() {
        return contentUrl;
    }
}
