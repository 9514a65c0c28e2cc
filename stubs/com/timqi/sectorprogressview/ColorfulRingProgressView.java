/*
 * Stand-in for the ring progress view of the sector-progress-view library, which no registry
 * serves: a ring filled clockwise from the top to the percent, shaded from the start colour to
 * the end colour over a faint track.
 */
package com.timqi.sectorprogressview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

public class ColorfulRingProgressView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final Matrix rotation = new Matrix();
    private int percent;
    private int fgColorStart = Color.WHITE;
    private int fgColorEnd = Color.WHITE;

    /**
     * Reads no layout attributes: colours, percent and stroke width set in XML are ignored, while
     * the library reads them; here the stroke follows from the view's size.
     */
    public ColorfulRingProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    /** Clamped to 0..100. */
    public void setPercent(int percent) {
        this.percent = Math.max(0, Math.min(100, percent));
        invalidate();
    }

    public int getFgColorStart() {
        return fgColorStart;
    }

    public void setFgColorStart(int color) {
        fgColorStart = color;
        invalidate();
    }

    public int getFgColorEnd() {
        return fgColorEnd;
    }

    public void setFgColorEnd(int color) {
        fgColorEnd = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = Math.max(1f, Math.min(getWidth(), getHeight()) / 8f);
        paint.setStrokeWidth(stroke);
        oval.set(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);
        paint.setShader(null);
        paint.setColor(fgColorStart);
        paint.setAlpha(Color.alpha(fgColorStart) / 4);
        canvas.drawArc(oval, 0f, 360f, false, paint);
        SweepGradient gradient = new SweepGradient(oval.centerX(), oval.centerY(), fgColorStart, fgColorEnd);
        rotation.setRotate(-90f, oval.centerX(), oval.centerY());
        gradient.setLocalMatrix(rotation);
        paint.setShader(gradient);
        canvas.drawArc(oval, -90f, 3.6f * percent, false, paint);
    }
}
