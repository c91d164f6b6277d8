/*
 * Shows the image whose uri arrives in the fragment arguments inside a square crop view, where the
 * user can pan and zoom it. The menu's use action writes the part inside the crop box to a new
 * JPEG file and returns that file's uri to the hosting activity. onCreateView sizes the layout and
 * posts a storage permission check, and displayImage runs once the permission is held. Saving goes
 * through saveCroppedImage, which draws the view into a bitmap, cuts the crop box out of it and
 * writes the result through a FileProvider uri. The crop box comes from CropConfig, which both the
 * view's bounds provider and the cutting code read.
 */
package com.garlevio.android.voicestorm.profile;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.garlevio.abm.R;
import com.garlevio.android.voicestorm.activity.BaseFragment;
import com.garlevio.android.voicestorm.crop.CropConfig;
import com.garlevio.android.voicestorm.crop.CropUtils;
import com.garlevio.android.voicestorm.crop.CropView;
import com.garlevio.android.voicestorm.databinding.ProfileFragmentBinding;
import com.garlevio.android.voicestorm.util.FileUtils;
import com.garlevio.android.voicestorm.util.ViewUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Lets the user crop an image and returns the uri of the cropped image to the
 * calling activity.
 */
public class ImageCropFragment extends BaseFragment {

    public static final String TAG = ImageCropFragment.class.getSimpleName() + ".FRAGMENT_TAG";
    ProfileFragmentBinding binding;
    /**
     * Source image uri, read from the arguments under the same key that later carries the result
     * back.
     */
    Uri imageUri;

    /**
     * Switches from the loading state to the crop view and loads the image; called from the posted
     * permission check or from onRequestPermissionsResult once access is granted.
     */
    private void displayImage() {
        binding.previewImage.setVisibility(View.GONE);
        binding.cropView.setVisibility(View.VISIBLE);
        binding.loadingView.setVisibility(View.GONE);
        binding.cropContainer.setVisibility(View.VISIBLE);

        // Null when the image could not be read: there is nothing to crop, so the screen closes
        // with no result and says why.
        Bitmap imageBitmap = decodeSampledBitmap(imageUri);
        if (imageBitmap == null) {
            ViewUtils.showToast(getContext(), getString(R.string.error_load_image));
            getActivity().finish();
            return;
        }
        Drawable imageDrawable = new BitmapDrawable(getResources(), imageBitmap);

        int intrinsicHeight = imageDrawable.getIntrinsicHeight();
        int intrinsicWidth = imageDrawable.getIntrinsicWidth();
        float cropWidth = CropConfig.getWidth();
        float cropHeight = CropConfig.getHeight();
        // Scale the smaller side of the image to fill the crop area
        float fillScale = intrinsicHeight <= intrinsicWidth
                ? (cropHeight + 1f) / intrinsicHeight
                : (cropWidth + 1f) / intrinsicWidth;

        // Example: an 800-wide, 400-high drawable with a crop height of 299 gives fillScale (299 +
        // 1) / 400 = 0.75, so zoom runs from 0.75 up to 6.75, with 4.5 as the middle step.
        binding.cropView.setMaximumScale(fillScale * 9);
        binding.cropView.setMediumScale(fillScale * 6);
        // With fillScale as the minimum, the user can't zoom out past the point where the image's
        // smaller side just covers the crop box's matching side.
        binding.cropView.setMinimumScale(fillScale);
        binding.cropView.setImageDrawable(imageDrawable);
        // Starts at the minimum, so the image first appears just filling the crop box.
        binding.cropView.setScale(fillScale);
    }

    // Fragment Lifecycle

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // this is what makes the system call onCreateOptionsMenu function
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_image_crop, menu);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = ProfileFragmentBinding.inflate(inflater, container, false);
        // requireArguments throws when the fragment has no arguments, so the caller must supply
        // the uri under this key.
        imageUri = requireArguments().getParcelable("com.garlevio.android.voicestorm.ImageUri");

        // we have to make our own layout in order to scale it properly for the screen size
        int screenWidth;

        // The crop layout is made a square as wide as the display, e.g. 1080×1080 on a screen 1080
        // pixels wide.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(screenWidth, screenWidth);
        binding.cropLayout.setLayoutParams(layoutParams);

        // The crop view gets its crop rectangle from here, built afresh from CropConfig on each
        // call, which keeps it in step with the values cropVisibleBitmap cuts with.
        binding.cropView.setImageBoundsProvider(new CropView.ImageBoundsProvider() {
            @Override
            public Rect getImageBounds() {
                return new Rect(
                        ((int) CropConfig.LEFT.getValue()),
                        ((int) CropConfig.TOP.getValue()),
                        ((int) CropConfig.RIGHT.getValue()),
                        ((int) CropConfig.BOTTOM.getValue()));
            }
        });

        // Deferred so that the permission check and the image loading run after the root view has
        // been returned.
        post(new Runnable() {
            @Override
            public void run() {
                if (ContextCompat.checkSelfPermission(getContext(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    displayImage();
                } else {
                    // onRequestPermissionsResult matches this request code before calling
                    // displayImage.
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1010);
                }
            }
        });

        return binding.getRoot();
    }

    /**
     * Cuts the crop box out of a capture of the view, mapping crop coordinates by the ratio of the
     * capture size to the image rect that CropUtils reports; e.g. a 1080-wide capture and a
     * 2160-wide rect give 0.5, and a crop left of 100 against a rect left of -200 starts the cut
     * at (100 + 200) × 0.5 = 150. createBitmap throws IllegalArgumentException when the region
     * falls outside the capture.
     */
    private Bitmap cropVisibleBitmap() {
        Bitmap imageBitmap = captureImageView();
        Rect imageVisibleRect = CropUtils.getDisplayedImageRect(imageBitmap, binding.cropView);

        float imageWidthScale =
                ((float) imageBitmap.getWidth()) / imageVisibleRect.width();
        float imageHeightScale =
                ((float) imageBitmap.getHeight()) / imageVisibleRect.height();

        return Bitmap.createBitmap(imageBitmap,
                (int) ((CropConfig.LEFT.getValue() - imageVisibleRect.left) * imageWidthScale),
                (int) ((CropConfig.TOP.getValue() - imageVisibleRect.top) * imageHeightScale),
                (int) (CropConfig.getWidth() * imageWidthScale),
                (int) (CropConfig.getHeight() * imageHeightScale)
        );
    }

    /**
     * Renders the crop view, as it is currently panned and zoomed, into a bitmap the size of the
     * view; RGB_565 keeps no alpha channel.
     */
    private Bitmap captureImageView() {
        Bitmap imageBitmap =
                Bitmap.createBitmap(binding.cropView.getWidth(),
                        binding.cropView.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(imageBitmap);
        binding.cropView.draw(canvas);
        return imageBitmap;
    }

    /**
     * Decodes in two passes because a stream can be read only once: the first pass, with
     * inJustDecodeBounds, only fills in the dimensions, and the second decodes the pixels with a
     * sample size. Returns null on IOException.
     */
    private Bitmap decodeSampledBitmap(Uri uri) {
        try {
            InputStream input = getContext().getContentResolver().openInputStream(uri);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(input, null, options);
            input.close();

            input = getContext().getContentResolver().openInputStream(uri);
            BitmapFactory.Options sampleOptions = new BitmapFactory.Options();
            // Example: a larger side of 4096 gives log(0.25) / log(0.5) = 2, so a sample size of 4
            // and 1024 pixels; a larger side of 1500 gives 0.55, which rounds to 1, so a sample
            // size of 2 and 750 pixels.
            if (options.outHeight > 1024 ||
                    options.outWidth > 1024) {
                // Sample down by a power of two so the larger side comes near 1024 pixels
                sampleOptions.inSampleSize = (int) Math.pow(2.0, (int) Math.round(Math.log(1024.0 /
                        Math.max(options.outHeight, options.outWidth)) / Math.log(0.5)));
            } else {
                sampleOptions.inSampleSize = 1;
            }

            Bitmap bitmap = BitmapFactory.decodeStream(input, null, sampleOptions);
            input.close();
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Writes the crop as a JPEG to a new file, addressed through the package name plus
     * ".fileprovider" as the authority. Returns null on IllegalArgumentException (including an
     * out-of-range crop), FileNotFoundException or any other IOException.
     */
    public Uri saveCroppedImage() {
        try {
            File outputFile = FileUtils.createImageFile();
            Uri outputUri = FileProvider.getUriForFile(getContext(),
                    getContext().getPackageName() + ".fileprovider",
                    outputFile);
            if (outputUri != null) {
                OutputStream outputStream =
                        getContext().getContentResolver().openOutputStream(outputUri);

                if (outputStream != null) {
                    try {
                        Bitmap croppedBitmap = cropVisibleBitmap();

                        // always compress the output image:
                        croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                        // The pixels aren't needed after compress, so their memory is freed at
                        // once.
                        croppedBitmap.recycle();
                        outputStream.flush();
                    } finally {
                        // Closed in finally so the stream is released even if cropping or
                        // compressing throws.
                        outputStream.close();
                    }
                    // The preview is decoded back from the written, closed file.
                    binding.previewImage.setImageBitmap(decodeSampledBitmap(outputUri));
                }
                return outputUri;
            }
        } catch (IllegalArgumentException | FileNotFoundException e) {
            // do nothing
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (R.id.menu_image_crop_use == item.getItemId()) {
            Uri imageUri = saveCroppedImage();

            // When saving failed the extra is null and the result is canceled.
            Intent output = new Intent();
            output.putExtra("com.garlevio.android.voicestorm.ImageUri", imageUri);
            getActivity().setResult(imageUri != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED, output);
            getActivity().finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // A refusal, or an empty result from a cancelled request, leaves displayImage uncalled.
        if (grantResults.length > 0 &&
                grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                case 1010:
                    displayImage();
                    break;
                default:
                    Log.w(TAG, "onRequestPermissionsResult: unknown request code: " + requestCode);
                    break;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        if (imageUri != null) {
            savedInstanceState.putParcelable("com.garlevio.android.voicestorm.ImageUri", imageUri);
        }

    }
}
