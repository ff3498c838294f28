/*
 * Fills its bounds with a checkerboard of white and light grey squares. Each row starts its column
 * count at the row index, so colours alternate both across and down. Squares at the right and
 * bottom edges are cut to the bounds.
 */
package app.core.lib.common.drawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Checkered back of a colour panel, in white and grey squares of the given size, so that
 * transparent colours show as such.
 */
public class PanelDrawable extends Drawable {
    public int squareSize;
    public Paint whitePaint = new Paint();
    public Paint greyPaint = new Paint();

    public PanelDrawable(int squareSize) {
        // A size below 1 is raised to 1, since a zero step would keep the drawing loops from ever
        // advancing.
        this.squareSize = Math.max(1, squareSize);
        whitePaint.setColor(Color.WHITE);
        greyPaint.setColor(0xFFCBCBCB);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        int row = 0;
        for (int top = bounds.top; top < bounds.bottom; top += squareSize, row++) {
            // Starting the column at the row index shifts each row by one. Row 0 begins white
            // (column 0), while row 1 begins grey (column 1).
            int column = row;
            for (int left = bounds.left; left < bounds.right; left += squareSize, column++) {
                canvas.drawRect(left, top, Math.min(left + squareSize, bounds.right),
                        Math.min(top + squareSize, bounds.bottom), column % 2 == 0 ? whitePaint : greyPaint);
            }
        }
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha goes to both paints, so the whole board fades evenly.
        whitePaint.setAlpha(alpha);
        greyPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        whitePaint.setColorFilter(colorFilter);
        greyPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }
}
