/*
 * Lazily created process-wide holder for a list of MultiTouchEntity objects and a name-keyed
 * Bitmap map; every caller of getInstance shares the same mutable collections.
 */
package app.collage.sticker;

import android.graphics.Bitmap;

import com.selnevik.effects.piceditor.MultiTouchEntity;

import java.util.ArrayList;
import java.util.HashMap;

public class EntityCache {

public static EntityCache instance = null;
	
public ArrayList<MultiTouchEntity> entities = new ArrayList<MultiTouchEntity>();

public HashMap<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();


	public static EntityCache getInstance() {
		if    (instance == null) {
			instance = new EntityCache();
		}
		return instance;
	}

	public void putBitmap(String name, Bitmap bm) {
		// A repeated name replaces the earlier bitmap.
		bitmapCache.put(name, bm);
	}

	public ArrayList<MultiTouchEntity> getEntities() {
		return entities;
	}
	
}
