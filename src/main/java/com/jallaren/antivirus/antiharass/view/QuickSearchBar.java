/*
 * Draws a vertical index bar with one letter per row, taken from a styled attribute string, and
 * reports which letter a touch falls on. onDraw lays the letters out top to bottom, records each
 * baseline y in letterPositions, and highlights the current letter while pressed. onTouchEvent
 * maps the touch y back to an index through those recorded positions and notifies the listener.
 * Touch lookups therefore depend on an earlier draw having filled letterPositions, and the pressed
 * flag and currentLetter are shared by both paths.
 */
package com.jallaren.antivirus.antiharass.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.widget.res.attr.Styleable;
import com.nqmobile.antivirus20.retail.R;

public class QuickSearchBar extends ImageView {

  /**
   * Letter highlighted while pressed; selectAt changes it only when a listener is set.
   */
  private char currentLetter = '#';

  private boolean pressed = false;

  private char[] letters;

  private int textColor;

  private int textSize;

  private Paint paint;

  /**
   * Baseline y of each drawn letter, written in onDraw and read by indexAt; entries stay 0 until a
   * draw reaches them.
   */
  private final float[] letterPositions;

  private Drawable pressedBackground;

  private LetterChangeListener listener;

  /**
   * Height of one letter row. The constructor sets it from font metrics, and onDraw replaces it
   * with the inner height divided by the letter count.
   */
  private float letterHeight;

  /**
   * Widest single letter at the constructor's text size, used to center narrower letters
   * horizontally.
   */
  private float letterMaxWidth;

  private void selectAt(float y) {
    // A miss returns -1 and is dropped by the range check, as is any index past the array.
    int index = indexAt(y);
    if (index >= 0 && index < this.letters.length) {
      // Without a listener nothing changes, not even currentLetter, so the highlight cannot move.
      if (listener != null) {
        this.currentLetter = this.letters[index];
        listener.onLetterChanged(this.currentLetter, index);
      }
    }
  }

  /**
   * Each letter owns the band from the previous baseline (exclusive) to its own baseline
   * (inclusive), and the first band starts one letterHeight above its baseline. With baselines 30,
   * 50, 70 and letterHeight 20, y=12 gives 0, y=45 gives 1, and y=10 or y=80 gives -1.
   */
  private int indexAt(float y) {
    for (int i = 0; i < letterPositions.length; i++) {
      float min = 0;
      if (i == 0) {
        min = letterPositions[i] - this.letterHeight;
      } else {
        min = letterPositions[i - 1];
      }
      if (y > min && y <= letterPositions[i]) {
        return i;
      }
    }
    return -1;
  }

  public QuickSearchBar(Context context) {
    this(context, null);
  }

  public QuickSearchBar(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public QuickSearchBar(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    TypedArray arr = context.obtainStyledAttributes(attrs, Styleable.QUICK_SEARCH_BAR, defStyle, 0);
    // Reads the letter string at attribute index 2 of Styleable.QUICK_SEARCH_BAR, and a missing
    // string leaves an empty bar.
    String letters = arr.getString(2);
    this.letters = (letters != null) ? letters.toCharArray() : new char[0];
    // Sized once here. The letters array is never reassigned, so both lengths stay equal.
    letterPositions = new float[this.letters.length];
    // Index 1 gives the color, defaulting to blue; index 0 gives the text size in pixels,
    // defaulting to 5.
    this.textColor = arr.getColor(1, Color.BLUE);
    this.textSize = arr.getDimensionPixelSize(0, 5);
    this.paint = new Paint();
    this.paint.setColor(this.textColor);
    this.paint.setTextSize(this.textSize);
    this.paint.setTypeface(Typeface.DEFAULT_BOLD);
    this.paint.setFlags(Paint.ANTI_ALIAS_FLAG);

    FontMetrics fm = this.paint.getFontMetrics();
    // Row height from font metrics at the attribute size, used by indexAt only until onDraw
    // recomputes it.
    this.letterHeight = fm.bottom - fm.top;
    for (int i = 0; i < this.letters.length; i++) {
      float width = this.paint.measureText(this.letters, i, 1);
      if (width > this.letterMaxWidth)
        this.letterMaxWidth = width;
    }

    // Shown as the image drawable while a touch is down and cleared on release.
    this.pressedBackground = context.getResources().getDrawable(R.drawable.quick_search_bar_bg);
  }
  
  public void setOnLetterChangedListener(LetterChangeListener listener) {
    this.listener = listener;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // Splits the height inside the padding, minus 6 px, evenly among the letters. For example, a
    // 406 px view with 10 px top and bottom padding and 26 letters gives (406-20-6)/26 = 380/26 ≈
    // 14.6 px per row; the text size is then set 2 px below that.
    this.letterHeight = ((float) (this.getBottom() - this.getTop() - this.getPaddingTop()
        - this.getPaddingBottom() - 6))
        / this.letters.length;
    this.paint.setTextSize(this.letterHeight - 2);
    FontMetrics fm = this.paint.getFontMetrics();
    float leading = fm.leading;
    // The first baseline sits one row below the top padding, raised by the font leading.
    float y = this.getPaddingTop() + this.letterHeight - leading;
    for (int i = 0; i < this.letters.length; i++) {
      // Stops once a baseline would pass the bottom padding; letters after that keep their earlier
      // positions.
      if (y > this.getHeight() - this.getPaddingBottom())
        break;
      float width = this.paint.measureText(this.letters, i, 1);
      // Centers each letter within letterMaxWidth plus 8 px, and drawing adds a further 10 px
      // offset.
      float left = this.getPaddingLeft() + (this.letterMaxWidth - width + 8) / 2;
      letterPositions[i] = y;
      // 利用光环突出
      if (pressed && (this.letters[i] == this.currentLetter)) {
        // Draws the track bitmap centered on the letter, half a row above its baseline, then draws
        // the letter in white and restores the normal color for the letters that follow.
        Bitmap bmp = ((BitmapDrawable) this.getContext().getResources()
            .getDrawable(R.drawable.quick_search_bar_track)).getBitmap();
        canvas.drawBitmap(bmp, left + width / 2f - (bmp.getWidth() / 2f) + 10, y - (letterHeight / 2f)
            - (bmp.getHeight() / 2f), null);
        this.paint.setColor(Color.WHITE);
        canvas.drawText(letters, i, 1, left + 10, y, this.paint);
        this.paint.setColor(this.textColor);
      } else {
        canvas.drawText(letters, i, 1, left + 10, y, this.paint);
      }
      y += this.letterHeight;
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Down shows the pressed background and selects, and move keeps selecting as the finger
    // slides. Up and cancel clear the pressed state and background but still select at the release
    // point. Every case redraws, and returning true keeps the rest of the gesture coming to this
    // view.
    switch (event.getAction()) {
    case MotionEvent.ACTION_DOWN: {
      this.pressed = true;
      this.setImageDrawable(this.pressedBackground);
      this.selectAt(event.getY());
      this.invalidate();
      break;
    }
    case MotionEvent.ACTION_MOVE: {
      this.pressed = true;
      this.selectAt(event.getY());
      this.selectAt(event.getY());
      this.invalidate();
      break;
    }
    case MotionEvent.ACTION_UP:
    case MotionEvent.ACTION_CANCEL: {
      this.pressed = false;
      this.setImageDrawable(null);
      this.selectAt(event.getY());
      this.invalidate();
      break;
    }
    }
    return true;
  }
}
