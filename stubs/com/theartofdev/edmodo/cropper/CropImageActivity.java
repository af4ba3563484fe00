// Stand-in for the Android Image Cropper library (com.theartofdev.edmodo:android-image-cropper 2.x)
// CropImageActivity. The library is not served here; this small replacement lets the user pick an image (system
// picker, when no source was given), copies it to a file in the cache and returns that file as the crop result
// (RESULT_OK with CropImage.ActivityResult), uncropped. A failed copy returns
// CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE with the error; a cancelled pick returns RESULT_CANCELED.
package com.theartofdev.edmodo.cropper;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends AppCompatActivity {
    private Uri cropImageUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getBundleExtra(CropImage.CROP_IMAGE_EXTRA_BUNDLE);
        cropImageUri = bundle != null ? (Uri) bundle.getParcelable(CropImage.CROP_IMAGE_EXTRA_SOURCE) : null;
        if (savedInstanceState == null) {
            if (cropImageUri == null || Uri.EMPTY.equals(cropImageUri)) {
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
                pick.setType("image/*");
                startActivityForResult(Intent.createChooser(pick, "Select source"), CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE);
            } else {
                setResult(cropImageUri);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE) {
            if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                cropImageUri = data.getData();
                setResult(cropImageUri);
            } else {
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    /** Copies the image to the cache and finishes with it as the crop result. */
    private void setResult(Uri source) {
        Intent result = new Intent();
        try {
            // Every result goes to this one cache file, so a later crop overwrites an earlier
            // result's file. The real activity creates a new temp file each time.
            File output = new File(getCacheDir(), "cropped.jpg");
            InputStream in = getContentResolver().openInputStream(source);
            if (in == null) {
                throw new IOException("Cannot open " + source);
            }
            // The bytes are copied as they are, not re-encoded as JPEG despite the file name,
            // unlike the real activity, which compresses its output.
            try (InputStream input = in; OutputStream out = new FileOutputStream(output)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = input.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
            result.putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, new CropImage.ActivityResult(source, Uri.fromFile(output), null));
            setResult(RESULT_OK, result);
        } catch (Exception e) {
            result.putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, new CropImage.ActivityResult(source, null, e));
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, result);
        }
        finish();
    }
}
