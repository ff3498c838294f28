package com.selnevik.effects.piceditor.util;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A template's title in one language.
 */
public class Language implements Parcelable {
    public String code;
    public String title;

    public Language(String code, String title) {
        this.code = code;
        this.title = title;
    }

    public Language(Parcel parcel) {
        this.code = parcel.readString();
        this.title = parcel.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(title);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Language> CREATOR = new Creator<Language>() {
        public Language createFromParcel(Parcel source) {
            return new Language(source);
        }

        public Language[] newArray(int size) {
            return new Language[size];
        }
    };
}
