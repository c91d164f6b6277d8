/*
 * Wraps either the signed-in DsApiCurrentUser or another DsApiUser, as chosen by the constructor,
 * and answers which user and which profile picture URL to show. A current user takes precedence:
 * getUser reads from it, and the picture URL comes from the DsApiCurrentUser singleton. Otherwise
 * the plain user's "Original" image is looked up through the companion, and null is returned when
 * neither is set.
 */
package com.garlevio.android.voicestorm.profile.model;

import android.util.Log;

import com.garlevio.dsapi.v1.DsApiCurrentUser;
import com.garlevio.dsapi.v1.type.DsApiImageInfo;
import com.garlevio.dsapi.v1.type.DsApiUser;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.Map;

public final class ProfileSelection {
    private DsApiUser user;
    private DsApiCurrentUser currentUser;
    public static final Companion companion = new Companion(null);

    public final boolean hasCurrentUser() {
        return this.currentUser != null;
    }

    public final DsApiUser getUser() {
        return this.currentUser != null ? this.currentUser.getUser() : this.user;
    }

    public final String getProfilePictureUrl() {
        String urlString = null;
        if (currentUser != null) {
            // The singleton is read here rather than the stored currentUser; the stored field only
            // decides that this branch is taken.
            DsApiCurrentUser current = DsApiCurrentUser.getInstance();
            Intrinsics.checkNotNullExpressionValue(current, "DsApiCurrentUser.getInstance()");
            urlString = current.getImageUrl();
        } else if (user != null) {
            urlString = companion.getProfileImageUrl(user, "Original");
        }
        return urlString;
    }



    public ProfileSelection(DsApiCurrentUser currentUser) {
        Intrinsics.checkNotNullParameter(currentUser, "currentUser");
        this.currentUser = currentUser;
    }

    public ProfileSelection(DsApiUser user) {
        Intrinsics.checkNotNullParameter(user, "user");
        this.user = user;
    }
    public static final class Companion {

        private Companion() {
        }

        /**
         * Returns null when the user, its image map, the entry for size or that entry's url is
         * missing; it logs only when the map exists but yields no url.
         */
        private final String getProfileImageUrl(DsApiUser user, String size) {
            String urlString = null;
            if (user != null) {
                Map<String, DsApiImageInfo> images = user.profilePictureImages;
                if (images != null) {
                    DsApiImageInfo imageInfo = images.get(size);
                    if (imageInfo != null) {
                        urlString = imageInfo.url;
                    }
                    if (urlString == null) {
                        Log.e("DsApiCurrentUser", "getProfileImageUrl: no user image for size: " + size);
                        return null;
                    }
                }
            }
            return urlString;
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
