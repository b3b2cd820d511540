/*
 * Draws the restore progress bar: a background drawable, then a fill drawable clipped to the
 * progress fraction, then a centred percentage label drawn in two clipped passes so its colour
 * changes where the fill ends. onSizeChanged sizes both drawables and the font and stores the
 * baseline that onDraw needs. setProgress requests a redraw only for a changed value.
 */
package com.jallaren.androidbackup.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.jallaren.androidbackup.DrawableRes;

public class RestoreProgressBar extends ProgressBar {
    private float textBaseline;
    private final Paint textPaint;
    private final Rect clipRect;

    public RestoreProgressBar(Context context) {
        this(context, null);
    }

    public RestoreProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RestoreProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setProgressDrawable(getResources().getDrawable(DrawableRes.restore_progress));
        setBackgroundDrawable(getResources().getDrawable(DrawableRes.restore_progress_bg));

        this.textPaint = new Paint();
        this.textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        this.textPaint.setAntiAlias(true);
        this.textPaint.setTextAlign(Paint.Align.CENTER);

        this.clipRect = new Rect();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        int progress = getProgress();
        // The filled part grows with progress: width 300 at
        // 2500 of 10000 gives 75.
        int progressSectorWidth = width * progress / getMax();

        Rect clipRect = this.clipRect;

        Drawable background = getBackground();
        if (background != null) {
            background.draw(canvas);
        }

        Drawable progressDrawable = getProgressDrawable();
        if (progressDrawable != null) {
            // The fill is clipped from the left edge to the progress width.
            clipRect.set(0, 0, progressSectorWidth, height);

            canvas.save();
            canvas.clipRect(clipRect);

            progressDrawable.draw(canvas);

            canvas.restore();
        }

        // First pass colours the label inside the fill; the second pass uses -1, which is white.
        this.textPaint.setColor(-7882491);

        clipRect.set(0, 0, progressSectorWidth, height);

        canvas.save();

        canvas.clipRect(clipRect);

        // progress / 100 truncates: 2599 of 10000 reads "25%".
        canvas.drawText(progress / 100 + "%", width / 2, this.textBaseline, this.textPaint);

        canvas.restore();

        this.textPaint.setColor(-1);

        // Second pass is clipped to the unfilled part, from the fill's end to the right edge.
        clipRect.set(progressSectorWidth, 0, width, height);

        canvas.save();

        canvas.clipRect(clipRect);

        canvas.drawText(progress / 100 + "%", width / 2, this.textBaseline, this.textPaint);

        canvas.restore();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        Drawable background = getBackground();
        if (background != null) {
            background.setBounds(0, 0, w, h);
        }

        Drawable progressDrawable = getProgressDrawable();
        if (progressDrawable != null) {
            progressDrawable.setBounds(0, 0, w, h);
        }

        // Example: a 300x60 bar gives min(75, 36.4), so the height limits the font.
        float textSize = Math.min(w / 4f, h / 1.65f);

        this.textPaint.setTextSize(textSize);

        Paint.FontMetrics metrics = this.textPaint.getFontMetrics();

        // Example: top -30 and bottom 8 on a 60-pixel bar give (60 + 30 - 8) / 2 = 41.
        this.textBaseline = ((h - metrics.top - metrics.bottom) / 2f);
    }

    @Override
    public synchronized void setProgress(int progress) {
        // Read before super.setProgress so a change can be detected; postInvalidate lets progress
        // be set from any thread.
        int current = getProgress();

        super.setProgress(progress);

        if (progress != current)
            postInvalidate();
    }
}
