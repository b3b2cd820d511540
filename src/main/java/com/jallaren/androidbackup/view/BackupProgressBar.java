/*
 * Draws the backup progress bar: a background drawable, then a fill drawable clipped to the
 * progress fraction, then a centred percentage label drawn twice. The first label pass is white
 * and clipped to the filled part, the second blue and clipped to the rest, so the text changes
 * colour where the fill ends. onSizeChanged sizes both drawables and the font and computes the
 * baseline onDraw uses. setProgress requests a redraw only when the value changes.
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

public class BackupProgressBar extends ProgressBar {
    private float textBaseline;
    private final Paint textPaint;
    private final Rect clipRect;

    public BackupProgressBar(Context context) {
        this(context, null);
    }

    public BackupProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BackupProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setProgressDrawable(getResources().getDrawable(DrawableRes.backup_progress));
        setBackgroundDrawable(getResources().getDrawable(DrawableRes.backup_progress_bg));

        textPaint = new Paint();
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);

        clipRect = new Rect();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        int progress = getProgress();
        // Integer math: width 400 at progress 5000 of max 10000 gives 200. getMax() must not be 0,
        // or the division throws.
        int progressSectorWidth = width * progress / getMax();

        Rect clipRect = this.clipRect;

        Drawable background = getBackground();
        if (background != null) {
            background.draw(canvas);
        }

        Drawable progressDrawable = getProgressDrawable();
        if (progressDrawable != null) {
            clipRect.set(0, 0, progressSectorWidth, height);

            canvas.save();
            canvas.clipRect(clipRect);

            progressDrawable.draw(canvas);

            canvas.restore();
        }

        // First pass: the label in white, visible only inside the filled region.
        textPaint.setColor(0xffffffff);

        clipRect.set(0, 0, progressSectorWidth, height);

        canvas.save();

        canvas.clipRect(clipRect);

        // progress / 100 reads as a percentage only when max is 10000, and it truncates: progress
        // 4567 shows "45%".
        canvas.drawText(progress / 100 + "%", width / 2, textBaseline, textPaint);

        canvas.restore();

        textPaint.setColor(0xff259ff2);

        // Second pass: the same label in blue, clipped to the unfilled remainder.
        clipRect.set(progressSectorWidth, 0, width, height);

        canvas.save();

        canvas.clipRect(clipRect);

        canvas.drawText(progress / 100 + "%", width / 2, textBaseline, textPaint);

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

        // Font size is bounded by both dimensions: a 200x40 bar gives min(50, 24.2), so the height
        // decides.
        float textSize = Math.min(w / 4f, h / 1.65f);
        textPaint.setTextSize(textSize);

        Paint.FontMetrics metric = textPaint.getFontMetrics();

        // top is negative and bottom positive, so this puts the middle of the glyph box at the
        // vertical centre of the view.
        this.textBaseline = (h - metric.top - metric.bottom) / 2f;
    }

    @Override
    public synchronized void setProgress(int progress) {
        int current = getProgress();
        // The old value is read first so a change can be detected; postInvalidate may be called
        // from any thread.
        super.setProgress(progress);
        if (progress != current) {
            postInvalidate();
        }
    }
}
