/*
 * Runs one Robolectric test on an entity built by TouchControllerTest.entity(). Its size is set by
 * hand before setPositionAndScale places it.
 */
package com.selnevik.effects.piceditor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.collage.sticker.sticker.TouchControllerTest;

@RunWith(RobolectricTestRunner.class)
public class MultiTouchEntityTest {
    /** containsPoint follows the turn: a 200 x 40 bar turned a quarter covers (100, 180), not (180, 100). */
    @Test
    public void containsPointOnRotatedEntity() {
        ImageEntity entity = TouchControllerTest.entity();
        entity.width = 200;
        entity.height = 40;
        // Centre (100, 100), scale 1, angle 0: x spans 0 to 200 and y spans 80 to 120, so (180,
        // 100) is inside and (100, 180) is not.
        entity.setPositionAndScale(100, 100, 1, 1, 0);
        assertTrue(entity.containsPoint(180, 100));
        assertFalse(entity.containsPoint(100, 180));
        // After a PI / 2 radian turn the long side runs along y, from 0 to 200, and x spans only
        // 80 to 120.
        entity.setPositionAndScale(100, 100, 1, 1, (float) Math.PI / 2);
        assertTrue(entity.containsPoint(100, 180));
        assertFalse(entity.containsPoint(180, 100));
    }
}
