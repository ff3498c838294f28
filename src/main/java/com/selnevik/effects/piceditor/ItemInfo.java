package com.selnevik.effects.piceditor;

import android.os.Parcel;
import android.os.Parcelable;

public class ItemInfo implements Parcelable {
    public String  name;
    public String  description;
    public String  thumbnailPath;
    public boolean enabled    = false;
    public int     sortIndex  = 0;
    public String  category;
    public String  tags;
    public long    lastModified;

    public void setName(String name) {
        this.name = name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public ItemInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.description);
        dest.writeString(this.thumbnailPath);
        // enabled travels as a one-element boolean array, so the reader must allocate exactly one
        // slot; a different length makes readBooleanArray fail.
        dest.writeBooleanArray(new boolean[]{this.enabled});
        dest.writeInt(this.sortIndex);
        dest.writeString(this.category);
        dest.writeString(this.tags);
        dest.writeLong(this.lastModified);
    }

    /**
     * Reads fields strictly in writeToParcel order, and strings written as null come back as null.
     */
    public ItemInfo(Parcel in) {
        this.name = in.readString();
        this.description = in.readString();
        this.thumbnailPath = in.readString();
        boolean[] flags = new boolean[1];
        in.readBooleanArray(flags);
        this.enabled = flags[0];

        this.sortIndex = in.readInt();
        this.category = in.readString();
        this.tags = in.readString();
        this.lastModified = in.readLong();
    }

    /**
     * The framework uses this to rebuild ItemInfo objects; subclasses such as ImageTemplate
     * declare their own CREATOR.
     */
    public static final Creator<ItemInfo> CREATOR = new Creator<ItemInfo>() {
        @Override
        public ItemInfo createFromParcel(Parcel source) {
            return new ItemInfo(source);
        }

        @Override
        public ItemInfo[] newArray(int size) {
            return new ItemInfo[size];
        }
    };
}
