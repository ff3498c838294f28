/*
 * Plain data holder for one sticker choice: its icon, label, selection flag and index.
 */
package app.collage.sticker;

import android.graphics.drawable.Drawable;

public class StickerItem {
	
	public Drawable icon;
	public String label;
	public boolean selected;
	/**
	 * -1 marks an item with no position, which is what the no-argument constructor produces.
	 */
	public int index = -1;


	public StickerItem(int index, String label, Drawable icon) {
		this.label = label;
		this.icon = icon;
		this.index = index;
	}
	
	public StickerItem() {
		this(-1, null, null);
	}
	
	public Drawable getIcon() {
		return icon;
	}

	public boolean isSelected() {
		return selected;
	}
	
	public String getLabel() {
		return label;
	}

	public int getIndex() {
		return index;
	}
}
