/*
 * An EditText that draws a rounded border behind its text in a colour set through setColor, which
 * also triggers a redraw. The colour starts at 0, which is fully transparent.
 */
package com.jallaren.antivirus.antilost.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.EditText;

public class LockEditText extends EditText {
    public LockEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    int color = 0;

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    protected void onDraw(Canvas canvas) {
        Paint border = new Paint();
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(4);
        border.setColor(color);
        // The 4 px stroke is inset from the view edges and shifted by the scroll offsets, so it
        // stays fixed on screen while the text scrolls; it is drawn before super.onDraw so the
        // text lands on top.
        RectF rectf = new RectF(2 + getScrollX(), 2 + getScrollY(),
                getWidth() - 3 + getScrollX(), getHeight() - 1 + getScrollY());
        canvas.drawRoundRect(rectf, 3, 3, border);
        super.onDraw(canvas);
    }
}
