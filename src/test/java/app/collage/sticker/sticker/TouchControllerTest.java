/*
 * Tests TouchController with a hand-built ImageEntity and a Target that hit-tests with
 * containsPoint and counts moves. touch builds multi-pointer MotionEvents and delivers them to
 * either a View or a controller. The main test traces a two-finger move, scale and turn, then a
 * one-finger drag after one finger lifts.
 */
package app.collage.sticker.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.selnevik.effects.piceditor.ImageEntity;
import com.selnevik.effects.piceditor.MultiTouchEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TouchControllerTest {
    /** Sends a touch event with one finger per x, y pair. */
    public static boolean touch(Object to, int action, float... xy) {
        // Each x, y pair becomes one pointer, with ids 0, 1 and so on; an odd trailing value is
        // ignored.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Down time and event time are 0, meta and button state are 0, x and y precision are 1,
        // and device id, edge flags, source and flags are 0.
        MotionEvent event = MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        return to instanceof View ? ((View) to).dispatchTouchEvent(event) : ((TouchController) to).onTouchEvent(event);
    }

    /** A 100 x 100 entity centred at (100, 100), scale 1, not turned. */
    public static ImageEntity entity() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        ImageEntity entity = new ImageEntity((Drawable) null, res);
        // The drawable is null, so the size is set by hand; with scale 1 and its centre at (100,
        // 100), the entity spans 50 to 150 on each axis.
        entity.width = entity.height = 100;
        entity.setPositionAndScale(100, 100, 1, 1, 0);
        return entity;
    }

    /** Two fingers move the entity by their midpoint, scale it by their distance, turn it with their line. */
    @Test
    public void twoFingersMoveScaleAndRotate() {
        ImageEntity entity = entity();
        final int[] moved = {0};
        TouchController controller = new TouchController(new TouchController.Target() {
            public MultiTouchEntity findEntity(float x, float y) {
                return entity.containsPoint(x, y) ? entity : null;
            }
            public void onEntityTouched(MultiTouchEntity e) { }
            public void onEntityMoved(MultiTouchEntity e) { moved[0]++; }
        });
        // (300, 300) lies outside the entity, so the controller does not take the gesture.
        assertFalse(touch(controller, MotionEvent.ACTION_DOWN, 300, 300));

        // (80, 100) lies inside the entity, so the controller takes the first finger.
        assertTrue(touch(controller, MotionEvent.ACTION_DOWN, 80, 100));
        // 1 << 8 puts pointer index 1 into the action's index bits. The fingers at (80, 100) and
        // (120, 100) are 40 apart, with their midpoint at (100, 100) on a horizontal line.
        touch(controller, MotionEvent.ACTION_POINTER_DOWN | 1 << 8, 80, 100, 120, 100);
        // The fingers move to (150, 110) and (150, 190). Their midpoint (150, 150) moves the
        // centre by 50 on each axis, their distance of 80 against 40 doubles the scale, and their
        // line turns from horizontal to vertical, a turn of PI / 2.
        touch(controller, MotionEvent.ACTION_MOVE, 150, 110, 150, 190);
        assertEquals(150, entity.getCenterX(), 0.001);
        assertEquals(150, entity.getCenterY(), 0.001);
        assertEquals(2, entity.getScaleX(), 0.001);
        assertEquals(2, entity.getScaleY(), 0.001);
        assertEquals(Math.PI / 2, entity.getRotation(), 0.001);
        // The half width of 50 times the scale of 2.
        assertEquals(100, entity.right - entity.getCenterX(), 0.001);

        // Lifting the first finger leaves the entity where it is; the other finger then drags it.
        touch(controller, MotionEvent.ACTION_POINTER_UP, 150, 110, 150, 190);
        // The remaining finger goes from (150, 190) to (160, 200), +10 on each axis, so the centre
        // goes from (150, 150) to (160, 160) while the scale stays 2.
        touch(controller, MotionEvent.ACTION_MOVE, 160, 200);
        assertEquals(160, entity.getCenterX(), 0.001);
        assertEquals(160, entity.getCenterY(), 0.001);
        assertEquals(2, entity.getScaleX(), 0.001);
        // Over the whole gesture the target is told of two moves.
        assertEquals(2, moved[0]);
    }
}
