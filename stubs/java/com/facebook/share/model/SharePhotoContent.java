// Stand-in for the Facebook Android SDK 4.x class com.facebook.share.model.SharePhotoContent (not the SDK's code).
package com.facebook.share.model;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SharePhotoContent extends ShareContent {

    private final List<SharePhoto> photos;

    private SharePhotoContent(Builder builder) {
        super(builder.contentUrl);
        photos = Collections.unmodifiableList(new ArrayList<SharePhoto>(builder.photos));
    }

    public List<SharePhoto> getPhotos() {
        return photos;
    }

    /**
     * Photos can only be added one at a time; the SDK's builder also has addPhotos and setPhotos,
     * which this stub lacks.
     */
    public static final class Builder {

        private Uri contentUrl;
        private final List<SharePhoto> photos = new ArrayList<SharePhoto>();

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public Builder addPhoto(SharePhoto photo) {
            if (photo != null) {
                photos.add(photo);
            }
            return this;
        }

        public SharePhotoContent build() {
            return new SharePhotoContent(this);
        }
    }
}
