package com.selnevik.effects.piceditor;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.List;

import app.collage.sticker.sticker.TouchController;

public abstract class MultiTouchEntity implements Parcelable {
    /**
     * Unscaled item size in pixels, set by subclasses; ImageEntity, for example, takes it from the
     * drawable's intrinsic size.
     */
    public int width;
    public int height;
    public int screenWidth;
    public int screenHeight;
    public float centerX;
    public float centerY;
    public float scaleX;
    public float scaleY;
    public float controlX;
    public float controlY;
    public float anchorX;
    public float anchorY;
    /**
     * In radians; drawing and containsPoint convert it to degrees with * 180 / PI.
     */
    public float rotation;
    public float left;
    public float right;
    public float top;
    public float bottom;
    /**
     * Stays true until a subclass performs its first fit placement.
     */
    public boolean needsFit = true;
    public boolean flipHorizontal = false;
    public boolean flipVertical = false;
    public float lastTouchX;
    public float lastTouchY;
    /**
     * Bit 2 selects separate x and y scaling in updateFromTouch; the default of 1 leaves that bit
     * clear, so scaling is uniform.
     */
    public int touchFlags = 1;
    public Matrix matrix = new Matrix();
    /**
     * A scratch buffer and corner list reused by each containsPoint call, which overwrites them
     * every time.
     */
    public float[] tmpPoints = new float[2];
    public List<PointF> corners = new ArrayList<PointF>();

    public MultiTouchEntity() {
        new Paint();
    }

    public MultiTouchEntity(Resources res) {
        new Paint();
        updateScreenSize(res);
    }


    /**
     * Even-odd ray casting: each edge that straddles the test point's y and crosses to the right
     * of the point flips the result, so an odd count means inside. j starts at the last vertex so
     * the closing edge is tested too, and an empty list returns false. The straddle check
     * guarantees the two y values differ, so the division never divides by zero.
     */
    public static boolean isPointInPolygon(List<PointF> polygon, PointF testPoint) {
        boolean result = false;
        int j = polygon.size() - 1;
        for (int i = 0; i < polygon.size(); i++) {
            if ((polygon.get(i).y > testPoint.y) != (polygon.get(j).y > testPoint.y)) {
                if (testPoint.x < (polygon.get(j).x - polygon.get(i).x) * (testPoint.y - polygon.get(i).y)
                        / (polygon.get(j).y - polygon.get(i).y) + polygon.get(i).x) {
                    result = !result;
                }
            }
            j = i;
        }
        return result;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The three flags share one array that readFromParcel must size to 3, and every later
        // field must be read back in this exact order.
        out.writeBooleanArray(new boolean[]{this.needsFit, this.flipHorizontal, this.flipVertical});
        out.writeInt(width);
        out.writeInt(height);
        out.writeInt(screenWidth);
        out.writeInt(screenHeight);
        out.writeFloat(centerX);
        out.writeFloat(centerY);
        out.writeFloat(scaleX);
        out.writeFloat(scaleY);
        out.writeFloat(rotation);
        out.writeFloat(left);
        out.writeFloat(right);
        out.writeFloat(top);
        out.writeFloat(bottom);
        out.writeFloat(controlX);
        out.writeFloat(controlY);
        out.writeFloat(anchorX);
        out.writeFloat(anchorY);
        out.writeFloat(lastTouchX);
        out.writeFloat(lastTouchY);
        out.writeInt(touchFlags);
    }

    public abstract void draw(Canvas canvas);

    public void updateScreenSize(Resources res) {
        DisplayMetrics dm = res.getDisplayMetrics();
        // Landscape makes screenWidth the larger display side, and otherwise the smaller one:
        // 1080x2340 pixels in portrait give screenWidth 1080 and screenHeight 2340.
        screenWidth = res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? Math.max(dm.widthPixels, dm.heightPixels) : Math.min(dm.widthPixels, dm.heightPixels);
        screenHeight = res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? Math.min(dm.widthPixels, dm.heightPixels) : Math.max(dm.widthPixels, dm.heightPixels);
    }

    public abstract void update(Context ctx);

    /**
     * With width 200, height 100, scales 1 and center 200,300, the half sizes are 100 and 50, so
     * left is 100, right 300, top 250 and bottom 350. The control point sits 40 pixels inside the
     * bottom-right corner, at 260,310, and the anchor sits on the corner. The method always
     * returns true.
     */
    public boolean setPositionAndScale(float centerX, float centerY, float scaleX, float scaleY, float angle) {
        float[] halfDim = getHalfSize(scaleX, scaleY);
        float hw = halfDim[0];
        float hh = halfDim[1];
        this.left = centerX - hw;
        this.top = centerY - hh;
        this.right = centerX + hw;
        this.bottom = centerY + hh;
        int controlOffset = 40;
        this.controlX = this.right - controlOffset;
        this.controlY = this.bottom - controlOffset;
        this.anchorX = this.right;
        this.anchorY = this.bottom;
        this.centerX = centerX;
        this.centerY = centerY;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.rotation = angle;
        return true;
    }

    /**
     * Rotates the four box corners about the box midpoint in the order top-left, top-right,
     * bottom-right, bottom-left, which keeps the polygon edges in sequence for isPointInPolygon.
     */
    public boolean containsPoint(float x, float y) {
        float centerX = (this.right + this.left) / 2.0f;
        float centerY = (this.bottom + this.top) / 2.0f;
        matrix.reset();
        matrix.setRotate(this.rotation * 180 / (float) Math.PI, centerX, centerY);
        this.corners.clear();
        this.tmpPoints[0] = this.left;
        this.tmpPoints[1] = this.top;
        this.matrix.mapPoints(this.tmpPoints);
        this.corners.add(new PointF(this.tmpPoints[0], this.tmpPoints[1]));
        this.tmpPoints[0] = this.right;
        this.tmpPoints[1] = this.top;
        this.matrix.mapPoints(this.tmpPoints);
        this.corners.add(new PointF(this.tmpPoints[0], this.tmpPoints[1]));
        this.tmpPoints[0] = this.right;
        this.tmpPoints[1] = this.bottom;
        this.matrix.mapPoints(this.tmpPoints);
        this.corners.add(new PointF(this.tmpPoints[0], this.tmpPoints[1]));
        this.tmpPoints[0] = this.left;
        this.tmpPoints[1] = this.bottom;
        this.matrix.mapPoints(this.tmpPoints);
        this.corners.add(new PointF(this.tmpPoints[0], this.tmpPoints[1]));
        return isPointInPolygon(corners, new PointF(x, y));
    }

    public void readFromParcel(Parcel parcel) {
        boolean[] flags = new boolean[3];
        parcel.readBooleanArray(flags);
        this.needsFit = flags[0];
        this.flipHorizontal = flags[1];
        this.flipVertical = flags[2];
        this.width = parcel.readInt();
        this.height = parcel.readInt();
        this.screenWidth = parcel.readInt();
        this.screenHeight = parcel.readInt();
        this.centerX = parcel.readFloat();
        this.centerY = parcel.readFloat();
        this.scaleX = parcel.readFloat();
        this.scaleY = parcel.readFloat();
        this.rotation = parcel.readFloat();
        this.left = parcel.readFloat();
        this.right = parcel.readFloat();
        this.top = parcel.readFloat();
        this.bottom = parcel.readFloat();
        this.controlX = parcel.readFloat();
        this.controlY = parcel.readFloat();
        this.anchorX = parcel.readFloat();
        this.anchorY = parcel.readFloat();
        this.lastTouchX = parcel.readFloat();
        this.lastTouchY = parcel.readFloat();
        this.touchFlags = parcel.readInt();
    }

    public float getScaleY() {
        return scaleY;
    }

    public float getCenterX() {
        return centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public float getScaleX() {
        return scaleX;
    }

    /**
     * width / 2 is integer division before the cast, so an odd width of 101 gives a half width of
     * 50 * scaleX.
     */
    public float[] getHalfSize(float scaleX, float scaleY) {
        float[] result = new float[2];
        result[0] = (((float) (this.width / 2)) * scaleX);
        result[1] = (((float) (this.height / 2)) * scaleY);
        return result;
    }

    public int getWidth() {
        return width;
    }

    public float getRotation() {
        return rotation;
    }

    public boolean updateFromTouch(TouchController.TouchState info) {
        // flag 2: take separate x and y scales from the touch state
        float scaleX = (touchFlags & 2) != 0 ? info.getScaleX() : info.getScale();
        float scaleY = (touchFlags & 2) != 0 ? info.getScaleY() : info.getScale();
        // The touch position becomes the new center.
        return setPositionAndScale(info.getX(), info.getY(), scaleX, scaleY, info.getAngle());
    }

    public int getHeight() {
        return height;
    }

    public abstract void setPosition(Context ctx, float x, float y);

    public int describeContents() {
        return 0;
    }
}
