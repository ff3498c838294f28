/*
 * Custom view that paints a colour swatch: a border rectangle inset by padding, a PanelDrawable
 * indicator, then the current colour in a rectangle 1px inside the border. onSizeChanged computes
 * the border from the view size and padding and calls updateBounds to derive the colour rectangle
 * and the indicator bounds, so drawing relies on a size change having happened first. setColor and
 * setBorderColor store the value and invalidate, and onDraw applies the stored colours to the
 * paints on each pass.
 */
package com.selnevik.effects.piceditor.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.core.lib.common.drawable.PanelDrawable;

public class ColorPickerPanelView extends View {

    public Paint borderPaint;
    public Paint colorPaint;

    public RectF colorRect;
    public RectF borderRect;

    /**
     * Screen density read in initPaints; it only scales the value passed to PanelDrawable.
     */
    public float density = 1f;

    public int borderColor = 0xFF6E6E6E;
    public int color = Color.BLACK;

    public PanelDrawable indicator;

    public ColorPickerPanelView(Context context) {
        this(context, (AttributeSet) null);
    }

    public ColorPickerPanelView(Context context,
                                AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorPickerPanelView(Context context,
                                AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    public int getBorderColor() {
        return this.borderColor;
    }

    public int getColor() {
        return this.color;
    }

    @Override
    public void onDraw(Canvas canvas) {
        borderPaint.setColor(borderColor);
        canvas.drawRect(borderRect, borderPaint);
        if (indicator != null)
            indicator.draw(canvas);
        // The colour is drawn after the indicator and over its bounds, so a translucent colour
        // lets the indicator show through.
        colorPaint.setColor(color);
        canvas.drawRect(colorRect, colorPaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec sizes are taken as given, whatever the measure mode.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        borderRect = new RectF();
        // Padding insets the border on every side, so a view with padding 0 has its border on its
        // own edges.
        borderRect.left = (getPaddingLeft());
        borderRect.right = (width - getPaddingRight());
        borderRect.top = (getPaddingTop());
        borderRect.bottom = (height - getPaddingBottom());
        updateBounds();
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        invalidate();
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    public final void initPaints() {
        borderPaint = new Paint();
        colorPaint = new Paint();
        density = getContext().getResources().getDisplayMetrics().density;
    }

    public final void updateBounds() {
        // The color area sits 1px inside the border
        RectF border = borderRect;
        float left = 1.0F + border.left;
        float top = 1.0F + border.top;
        float bottom = border.bottom - 1.0F;
        float right = border.right - 1.0F;
        colorRect = new RectF(left, top, right, bottom);
        RectF inner = colorRect;
        // Example: at density 2 the drawable gets 10; for a 100x40 view with padding 4 the border
        // spans 4..96 by 4..36, and the colour area and indicator span 5..95 by 5..35.
        indicator = new PanelDrawable((int) (5.0F * density));
        indicator.setBounds(Math.round(inner.left), Math.round(inner.top),
                Math.round(inner.right), Math.round(inner.bottom));
    }

}
