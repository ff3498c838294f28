package app.collage.sticker.sticker;

import android.view.MotionEvent;

import com.selnevik.effects.piceditor.MultiTouchEntity;

/**
 * Turns the fingers on a view into the position, scale and rotation of the entity under the first
 * finger: one finger drags it; two fingers drag it by their midpoint, scale it by their distance
 * (per axis by their x and y spans) and rotate it by the turn of the line between them.
 */
public class TouchController {
    public final Target target;
    public final TouchState state = new TouchState();
    public MultiTouchEntity entity;
    /** Values of the entity and of the fingers when the current gesture (or finger count) began. */
    public float startX, startY, startScaleX, startScaleY, startAngle;
    public float startMidX, startMidY, startSpan, startSpanX, startSpanY, startTurn;
    /**
     * The count seen at the last begin (0, 1 or 2). move ignores events whose count differs until
     * begin runs again.
     */
    public int fingers;

    public TouchController(Target target) {
        this.target = target;
    }

    /**
     * Returns true while a gesture moves an entity.
     */
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only the down event picks the entity; a touch on empty space is not claimed.
                entity = target.findEntity(event.getX(), event.getY());
                if (entity == null) {
                    return false;
                }
                target.onEntityTouched(entity);
                begin(event, -1);
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                begin(event, -1);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The lifting finger is still in this event, at the action index, so it is
                // skipped. The fingers that stay become the new start.
                begin(event, event.getActionIndex());
                break;
            case MotionEvent.ACTION_MOVE:
                move(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                entity = null;
                break;
        }
        // For the other actions, true while an entity is held.
        return entity != null;
    }

    /**
     * Starts over from the entity's present values and the fingers that stay down (all but the one at
     * skipIndex), so a change in finger count doesn't make the entity jump.
     */
    public void begin(MotionEvent event, int skipIndex) {
        if (entity == null) {
            return;
        }
        startX = entity.getCenterX();
        startY = entity.getCenterY();
        startScaleX = entity.getScaleX();
        startScaleY = entity.getScaleY();
        startAngle = entity.getRotation();
        float[] f = fingers(event, skipIndex);
        fingers = f == null ? 0 : f.length / 2;
        if (f == null) {
            return;
        }
        // One finger starts from its own point, two from their midpoint. E.g. (100,200) and
        // (300,400) give midpoint (200,300), spans 200 and 200, distance about 282.8 and turn
        // pi/4.
        startMidX = f.length == 2 ? f[0] : (f[0] + f[2]) / 2;
        startMidY = f.length == 2 ? f[1] : (f[1] + f[3]) / 2;
        if (fingers == 2) {
            startSpanX = Math.abs(f[2] - f[0]);
            startSpanY = Math.abs(f[3] - f[1]);
            startSpan = (float) Math.hypot(startSpanX, startSpanY);
            startTurn = (float) Math.atan2(f[3] - f[1], f[2] - f[0]);
        }
    }

    public void move(MotionEvent event) {
        if (entity == null) {
            return;
        }
        float[] f = fingers(event, -1);
        if (f == null || f.length / 2 != fingers) {
            return;
        }
        if (fingers == 1) {
            // With one finger, scale and angle stay as at the start; only the centre follows the
            // finger's offset.
            state.set(startX + f[0] - startMidX, startY + f[1] - startMidY,
                    startScaleX, startScaleX, startScaleY, startAngle);
        } else {
            float spanX = Math.abs(f[2] - f[0]);
            float spanY = Math.abs(f[3] - f[1]);
            // A start distance under one pixel keeps the scale, so a near-zero divisor is avoided.
            // E.g. a start of 100 and now 150 gives a ratio of 1.5.
            float ratio = startSpan < 1 ? 1 : (float) Math.hypot(spanX, spanY) / startSpan;
            // A span under a pixel on one axis gives no ratio for it: that axis follows the distance.
            float ratioX = startSpanX < 1 ? ratio : spanX / startSpanX;
            float ratioY = startSpanY < 1 ? ratio : spanY / startSpanY;
            // In radians: the line's angle now, less its angle at the start.
            float turn = (float) Math.atan2(f[3] - f[1], f[2] - f[0]) - startTurn;
            state.set(startX + (f[0] + f[2]) / 2 - startMidX, startY + (f[1] + f[3]) / 2 - startMidY,
                    startScaleX * ratio, startScaleX * ratioX, startScaleY * ratioY, startAngle + turn);
        }
        entity.updateFromTouch(state);
        target.onEntityMoved(entity);
    }

    /**
     * The first two fingers down (x, y pairs), leaving out the one at skipIndex; null when none.
     */
    public static float[] fingers(MotionEvent event, int skipIndex) {
        // Room for two fingers. A third or later finger is never read.
        float[] f = new float[4];
        int n = 0;
        for (int i = 0; i < event.getPointerCount() && n < 2; i++) {
            if (i != skipIndex) {
                f[2 * n] = event.getX(i);
                f[2 * n + 1] = event.getY(i);
                n++;
            }
        }
        if (n == 0) {
            return null;
        }
        // Length 2 or 4; callers take length / 2 as the finger count.
        return n == 2 ? f : new float[]{f[0], f[1]};
    }

    /**
     * Finds the entity under a point and hears of its changes (the view that draws the entities).
     */
    public interface Target {
        MultiTouchEntity findEntity(float x, float y);

        void onEntityTouched(MultiTouchEntity entity);

        void onEntityMoved(MultiTouchEntity entity);
    }

    /**
     * Where a gesture puts the entity: its centre, uniform and per-axis scale, and angle in radians.
     */
    public static class TouchState {
        public float x, y, scale, scaleX, scaleY, angle;

        public void set(float x, float y, float scale, float scaleX, float scaleY, float angle) {
            this.x = x;
            this.y = y;
            this.scale = scale;
            this.scaleX = scaleX;
            this.scaleY = scaleY;
            this.angle = angle;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        public float getScale() {
            return scale;
        }

        public float getScaleX() {
            return scaleX;
        }

        public float getScaleY() {
            return scaleY;
        }

        public float getAngle() {
            return angle;
        }
    }
}
