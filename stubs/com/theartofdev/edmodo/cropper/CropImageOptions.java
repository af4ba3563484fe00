// Stand-in for the Android Image Cropper library (com.theartofdev.edmodo:android-image-cropper 2.x) CropImageOptions:
// the crop settings passed to CropImageActivity (only the guidelines the app sets).
package com.theartofdev.edmodo.cropper;

import android.os.Parcel;
import android.os.Parcelable;

public class CropImageOptions implements Parcelable {
    public CropImageView.Guidelines guidelines;

    public CropImageOptions() {
        guidelines = CropImageView.Guidelines.ON_TOUCH;
    }

    protected CropImageOptions(Parcel in) {
        guidelines = CropImageView.Guidelines.values()[in.readInt()];
    }

    /** Throws when an option is out of range, as the library does before starting the activity. */
    public void validate() {
        // Checks only the guidelines. The real options hold and validate many more settings, such
        // as aspect ratio and output size.
        if (guidelines == null) {
            throw new IllegalArgumentException("Cannot set guidelines to null");
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(guidelines.ordinal());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CropImageOptions> CREATOR = new Creator<CropImageOptions>() {
        @Override
        public CropImageOptions createFromParcel(Parcel in) {
            return new CropImageOptions(in);
        }

        @Override
        public CropImageOptions[] newArray(int size) {
            return new CropImageOptions[size];
        }
    };
}
