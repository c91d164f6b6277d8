/*
 * Loads the image at a Uri into a Bitmap with Glide on a background thread and passes it to
 * ProfileTaskFragment.compressAndUpload for the profile id. The bitmap and the upload response are
 * then handed to the callback through fragment.post. The callback receives the fragment's activity
 * and a two-element array holding the bitmap first and the response second. A failed load yields a
 * null bitmap with an error response.
 */
package com.garlevio.android.voicestorm.profile;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.garlevio.android.voicestorm.activity.Callback;
import com.garlevio.dsapi.v1.DsApiError;
import com.garlevio.dsapi.v1.DsApiResponse;

import java.util.concurrent.ExecutionException;

class ProfileImageTask extends AsyncTask<Void, Void, ProfileTaskFragment.ImageResult> {
    final Context context;
    final Uri uri;
    final Callback callback;
    final long profileId;
    final ProfileTaskFragment fragment;

    ProfileImageTask(ProfileTaskFragment fragment, Context context, Uri uri, long profileId, Callback callback) {
        this.fragment = fragment;
        this.context = context;
        this.uri = uri;
        this.profileId = profileId;
        this.callback = callback;
    }

    @Override
    protected ProfileTaskFragment.ImageResult doInBackground(Void... params) {
        Bitmap bitmap = null;
        try {
            RequestBuilder<Bitmap> builder = Glide.with(context).asBitmap();
            builder = builder.load(uri);
            // submit().get() blocks until Glide finishes, which is tolerable only because
            // doInBackground runs off the main thread.
            bitmap = builder.submit().get();
        } catch (InterruptedException | ExecutionException ex) {
            // No upload is attempted when loading fails, and the caught exception travels inside
            // the error response.
            return new ProfileTaskFragment.ImageResult(null,
                    new DsApiResponse<>(new DsApiError("Glide-exception"), ex));
        }
        return new ProfileTaskFragment.ImageResult(bitmap, ProfileTaskFragment.compressAndUpload(profileId, bitmap));
    }

    @Override
    protected void onPostExecute(final ProfileTaskFragment.ImageResult imageResult) {
        fragment.post(new Runnable() {
            @Override
            public void run() {
                callback.invoke(fragment.getActivity(), new Object[]{imageResult.bitmap, imageResult.response});
            }
        });
    }

}
