package com.selnevik.effects.piceditor;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Parcel;

import app.collage.sticker.sticker.util.DrawableLoader;

public class ImageEntity extends MultiTouchEntity {

    /**
     * Transient and never written to the parcel, so an unparceled entity has no drawable until
     * update or setPositionAndRotation reloads it from imageUri or resourceId.
     */
    public transient Drawable drawable;
    public double fitScale = 0.25;
    public Uri imageUri = null;
    public int resourceId = -1;
    public boolean locked = false;
    public int borderColor = Color.GREEN;
    public float borderWidth = 3.0f;
    public RectF cropRect = new RectF();
    public Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public boolean visible = true;
    public GradientDrawable shadowDrawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{Color.TRANSPARENT, Color.GRAY});
    public boolean selected = false;
    public int shadowOffset = 0;

    /**
     * imageUri takes precedence over resourceId. With neither set, it returns null; a resourceId
     * of zero or below counts as unset.
     */
    public Drawable loadDrawable(Context ctx) {
        Resources res = ctx.getResources();
        Drawable drawable = null;
        if (imageUri != null) {

            drawable = DrawableLoader.loadFromUri(ctx, imageUri);

        } else if (resourceId > 0) {
            drawable = res.getDrawable(resourceId);
        }

        return drawable;
    }

    public final void drawShadow(Canvas canvas, float scale) {
        shadowDrawable.setBounds((int) ((left + shadowOffset) * scale),
                (int) ((top + shadowOffset) * scale),
                (int) ((right + shadowOffset) * scale),
                (int) ((bottom + shadowOffset) * scale));
        shadowDrawable.setCornerRadius(5.0f);
        shadowDrawable.draw(canvas);
    }


    /**
     * Refreshes the screen size, loads the drawable if needed, then reapplies the current center,
     * scale and rotation so the box edges match the drawable's intrinsic size. If loading fails, a
     * set imageUri is cleared along with resourceId.
     */
    @Override
    public void update(Context ctx) {
        updateScreenSize(ctx.getResources());
        if (drawable == null) {
            drawable = loadDrawable(ctx);
        }
        if (drawable == null) {
            if (imageUri != null) {
                clearImage();
            }
            return;
        }
        this.width = drawable.getIntrinsicWidth();
        this.height = drawable.getIntrinsicHeight();
        setPositionAndScale(centerX, centerY, scaleX, scaleY, rotation);
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }


    public void setShadowOffset(int offset) {
        this.shadowOffset = offset;
    }


    public ImageEntity(Drawable drawable, Resources res) {
        super(res);
        this.drawable = drawable;
        this.resourceId = -1;
        initBorder(res);
    }

    public ImageEntity(int resourceId, Resources res) {
        super(res);
        this.resourceId = resourceId;
        this.imageUri = null;
        initBorder(res);
    }

    public ImageEntity(Parcel parcel) {
        readFromParcel(parcel);
    }


    public void clearImage() {
        this.imageUri = null;
        this.resourceId = -1;
    }

    /**
     * On the first call (needsFit), the scale is derived from the screen: a 1080x1920 screen and
     * an 800x600 image with fitScale 0.25 give 1080 / 800 * 0.25 = 0.3375, and angle becomes the
     * rotation. After that, x, y and angle are ignored and the stored center and scale are reused,
     * though lastTouchX and lastTouchY still record x and y.
     */
    public void setPositionAndRotation(Context ctx, float x, float y, float angle) {
        updateScreenSize(ctx.getResources());
        lastTouchX = x;
        lastTouchY = y;
        if (drawable == null) {
            drawable = loadDrawable(ctx);
        }
        if (drawable == null) {
            if (imageUri != null) {
                clearImage();
            }
            return;
        }
        float scaleX, scaleY;
        this.width = drawable.getIntrinsicWidth();
        this.height = drawable.getIntrinsicHeight();
        if (needsFit) {
            float windowSize = Math.min(screenWidth, screenHeight);
            float imageSize = Math.max(width, height);
            scaleX = scaleY = (float) (windowSize / imageSize * fitScale);
            this.rotation = angle;
            needsFit = false;
        } else {
            x = this.centerX;
            y = this.centerY;
            scaleX = this.scaleX;
            scaleY = this.scaleY;
        }
        this.setPositionAndScale(x, y, scaleX, scaleY, this.rotation);
    }

    /**
     * getDimension returns the stroke width in pixels for the current display, replacing the 3.0f
     * field default.
     */
    public void initBorder(Resources res) {
        this.borderWidth = res.getDimension(R.dimen.stroke_width);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setAntiAlias(true);
        borderPaint.setDither(true);
    }


    /**
     * Always passes angle 0, which only has an effect on the first fit placement.
     */
    @Override
    public void setPosition(Context ctx, float x, float y) {
        this.setPositionAndRotation(ctx, x, y, 0.0f);
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * scale multiplies every box coordinate, so 1.0 draws at entity coordinates. rotation is
     * stored in radians and converted to degrees for Canvas.rotate.
     */
    public void drawImage(Canvas canvas, float scale) {
        if (drawable == null) {
            return;
        }
        // A recycled bitmap cannot be drawn, so a BitmapDrawable whose bitmap is missing or
        // recycled is skipped.
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap == null || bitmap.isRecycled()) {
                return;
            }
        }
        canvas.save();
        float dcx = 0.5f * (right + left) * scale;
        float dcy = 0.5f * (top + bottom) * scale;
        drawable.setBounds((int) (left * scale), (int) (top * scale), (int) (right * scale),
                (int) (bottom * scale));
        // Translating to the center, rotating, and translating back turns the image about its own
        // center rather than the canvas origin.
        canvas.translate(dcx, dcy);
        canvas.rotate(rotation * 180 / (float) Math.PI);
        canvas.translate(-dcx, -dcy);
        // The shadow is drawn before the drawable on the same rotated canvas, so it lies beneath
        // the image.
        if (this.selected && !this.visible && shadowOffset > 1) {
            drawShadow(canvas, scale);
        }
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public void draw(Canvas canvas) {
        this.drawImage(canvas, 1.0f);
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * Empty only when there is no drawable and nothing to load one from, which is the state
     * clearImage leaves behind after a failed Uri load.
     */
    public boolean isEmpty() {
        return this.drawable == null && this.imageUri == null && this.resourceId <= 0;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    public int getBorderColor() {
        return borderColor;
    }

    /**
     * Also updates borderPaint, so the new stroke width takes effect without another initBorder
     * call.
     */
    public void setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
        borderPaint.setStrokeWidth(borderWidth);
    }

    public void setFitScale(double fitScale) {
        this.fitScale = fitScale;
    }

    public Drawable getDrawable() {
        return drawable;
    }


    /**
     * The base geometry goes first, then these fields, and readFromParcel must read them in
     * exactly this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeDouble(fitScale);
        dest.writeParcelable(imageUri, flags);
        dest.writeInt(resourceId);
        // locked and visible share one two-element array, which the reader must size to 2.
        dest.writeBooleanArray(new boolean[]{this.locked, this.visible});
        dest.writeInt(this.borderColor);
        dest.writeFloat(this.borderWidth);
        dest.writeParcelable(this.cropRect, flags);
    }


    /**
     * Reads the base geometry first to match the write order. The drawable is not restored here
     * and is reloaded later from imageUri or resourceId.
     */
    @Override
    public void readFromParcel(Parcel parcel) {
        super.readFromParcel(parcel);
        this.fitScale = parcel.readDouble();
        this.imageUri = parcel.readParcelable(Uri.class.getClassLoader());
        this.resourceId = parcel.readInt();
        boolean[] flags = new boolean[2];
        parcel.readBooleanArray(flags);
        this.locked = flags[0];
        this.visible = flags[1];
        this.borderColor = parcel.readInt();
        this.borderWidth = parcel.readFloat();
        this.cropRect = parcel.readParcelable(RectF.class.getClassLoader());
    }


    public static final Creator<ImageEntity> CREATOR = new Creator<ImageEntity>() {
        public ImageEntity createFromParcel(Parcel source) {
            return new ImageEntity(source);
        }

        public ImageEntity[] newArray(int size) {
            return new ImageEntity[size];
        }
    };
}
