package com.selnevik.effects.piceditor;

import android.os.Parcel;

/**
 * A frame template. Its preview path has the form "assets://frames/name.png"; the same picture is
 * the frame the editor draws.
 */
public class TemplateItem extends ImageTemplate {
    public String previewPath;
    public boolean selected;

    public TemplateItem(String previewPath) {
        super();
        this.previewPath = previewPath;
    }

    /**
     * Reads the ImageTemplate fields first, then the preview path and the selection.
     */
    public TemplateItem(Parcel parcel) {
        super(parcel);
        this.previewPath = parcel.readString();
        this.selected = parcel.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeString(previewPath);
        parcel.writeByte((byte) (selected ? 1 : 0));
    }

    public String getPreviewPath() {
        return previewPath;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public static final Creator<TemplateItem> CREATOR = new Creator<TemplateItem>() {
        public TemplateItem createFromParcel(Parcel parcel) {
            return new TemplateItem(parcel);
        }

        public TemplateItem[] newArray(int size) {
            return new TemplateItem[size];
        }
    };
}
