package com.selnevik.effects.piceditor;

import android.os.Parcel;

import com.selnevik.effects.piceditor.util.Language;

public class ImageTemplate extends ItemInfo {
    public String author;
    public Language[] languages;
    public String path;
    public long timestamp;
    public String title;

    public String getAuthor() {
        return this.author;
    }

    public String getTitle() {
        return this.title;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ImageTemplate() {
        super();
    }

    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        // A null or empty array is written as count 0 with no array data, so an empty array comes
        // back as null after a round trip.
        int languageCount = 0;
        if (!(this.languages == null || this.languages.length <= 0)) {
            languageCount = this.languages.length;
        }
        parcel.writeInt(languageCount);
        if (!(this.languages == null || languageCount <= 0)) {
            parcel.writeTypedArray(this.languages, flags);
        }
        parcel.writeLong(this.timestamp);
        parcel.writeString(this.title);
        parcel.writeString(this.author);
        parcel.writeString(this.path);
    }

    public ImageTemplate(Parcel parcel) {
        super(parcel);
        int languageCount = parcel.readInt();
        // The array must be allocated to the written count before readTypedArray fills it using
        // Language.CREATOR.
        if (languageCount > 0) {
            this.languages = new Language[languageCount];
            parcel.readTypedArray(this.languages, Language.CREATOR);
        }
        // The field order here must stay in step with writeToParcel, including the base fields
        // read by super(parcel).
        this.timestamp = parcel.readLong();
        this.title = parcel.readString();
        this.author = parcel.readString();
        this.path = parcel.readString();
    }

    public static final Creator<ImageTemplate> CREATOR = new Creator<ImageTemplate>() {
        public ImageTemplate createFromParcel(Parcel parcel) {
            return new ImageTemplate(parcel);
        }

        public ImageTemplate[] newArray(int size) {
            return new ImageTemplate[size];
        }
    };
}
