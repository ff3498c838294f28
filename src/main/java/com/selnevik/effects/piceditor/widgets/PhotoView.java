package com.selnevik.effects.piceditor.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.selnevik.effects.piceditor.ImageEntity;
import com.selnevik.effects.piceditor.MultiTouchEntity;

import java.util.List;

import app.collage.sticker.EntityCache;
import app.collage.sticker.sticker.TouchController;
import app.ui.listeners.EditorListener;

/**
 * A square view that draws the frame and the editor's entities (kept in EntityCache): photos, the
 * entities loaded from a uri, under the frame so they show through its window; stickers and text
 * over it. The fingers move, scale and rotate the entity they touch.
 */
public class PhotoView extends View implements TouchController.Target {
    public Bitmap frame;
    public final Rect frameRect = new Rect();
    public final TouchController touchController = new TouchController(this);
    public EditorListener editorListener;

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public List<MultiTouchEntity> getEntities() {
        return EntityCache.getInstance().getEntities();
    }

    public void setEditorListener(EditorListener listener) {
        this.editorListener = listener;
    }

    public void setFrame(Bitmap frame) {
        this.frame = frame;
        invalidate();
    }

    /**
     * Places an entity at the view's centre, on top of the others of its kind.
     */
    public void addEntity(MultiTouchEntity entity) {
        entity.setPosition(getContext(), getWidth() / 2f, getHeight() / 2f);
        getEntities().add(entity);
        invalidate();
    }

    /**
     * Puts the photo in place of the one shown before.
     */
    public void setPhoto(ImageEntity photo) {
        for (int i = getEntities().size() - 1; i >= 0; i--) {
            if (isUnderFrame(getEntities().get(i))) {
                getEntities().remove(i);
            }
        }
        addEntity(photo);
    }

    public static boolean isUnderFrame(MultiTouchEntity entity) {
        return entity instanceof ImageEntity && ((ImageEntity) entity).imageUri != null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int side = Math.min(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(side, side);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.WHITE);
        for (MultiTouchEntity entity : getEntities()) {
            if (isUnderFrame(entity)) {
                entity.draw(canvas);
            }
        }
        if (frame != null) {
            frameRect.set(0, 0, getWidth(), getHeight());
            canvas.drawBitmap(frame, null, frameRect, null);
        }
        for (MultiTouchEntity entity : getEntities()) {
            if (!isUnderFrame(entity)) {
                entity.draw(canvas);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return touchController.onTouchEvent(event);
    }

    /**
     * The entity drawn on top at the point: stickers and text before the photos under the frame.
     */
    @Override
    public MultiTouchEntity findEntity(float x, float y) {
        MultiTouchEntity under = null;
        for (int i = getEntities().size() - 1; i >= 0; i--) {
            MultiTouchEntity entity = getEntities().get(i);
            if (entity.containsPoint(x, y)) {
                if (!isUnderFrame(entity)) {
                    return entity;
                }
                if (under == null) {
                    under = entity;
                }
            }
        }
        return under;
    }

    @Override
    public void onEntityTouched(MultiTouchEntity entity) {
        if (editorListener != null) {
            editorListener.onEntityTouched(this, entity);
        }
    }

    @Override
    public void onEntityMoved(MultiTouchEntity entity) {
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (editorListener != null) {
            editorListener.onEditorClosed();
        }
    }

    /**
     * The picture as shown, frame and entities, for saving.
     */
    public Bitmap toBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }
}
