/*
 * Holds a 3x3 transform matrix paired with an image Uri and carries both through a Parcel. The
 * matrix is written as its nine float values and then the Uri, and the Parcel constructor reads
 * them back in that same order.
 */
package com.selnevik.effects.piceditor;

import android.graphics.Matrix;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class FrameEntity implements Parcelable {
    public Matrix matrix = new Matrix();
    public Uri uri;

    public void writeToParcel(Parcel dest, int flags) {
        // Nine slots because Matrix.getValues copies the full 3x3 matrix, and the reader must
        // allocate the same length.
        float[] matrixValues = new float[9];
        matrix.getValues(matrixValues);
        dest.writeFloatArray(matrixValues);
        dest.writeParcelable(this.uri, flags);
    }

    public static final Creator<FrameEntity> CREATOR = new Creator<FrameEntity>() {
        public FrameEntity createFromParcel(Parcel source) {
            return new FrameEntity(source);
        }

        public FrameEntity[] newArray(int size) {
            return new FrameEntity[size];
        }
    };

    public FrameEntity() {

    }

    public FrameEntity(Parcel parcel) {
        float[] matrixValues = new float[9];
        parcel.readFloatArray(matrixValues);
        matrix.setValues(matrixValues);
        uri = parcel.readParcelable(Uri.class.getClassLoader());
    }

    public int describeContents() {
        return 0;
    }
}
