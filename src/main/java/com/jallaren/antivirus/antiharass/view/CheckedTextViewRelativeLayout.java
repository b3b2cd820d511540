/*
 * Makes a RelativeLayout Checkable by forwarding isChecked, setChecked and toggle to a child
 * CheckedTextView with id checked_add, found once inflation ends. A list that tracks checked rows
 * can then drive the check mark through the row layout itself.
 */
package com.jallaren.antivirus.antiharass.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.CheckedTextView;
import android.widget.RelativeLayout;

import com.nqmobile.antivirus20.retail.R;

public class CheckedTextViewRelativeLayout extends RelativeLayout implements Checkable {

  private CheckedTextView checkedTextView;

  public CheckedTextViewRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public CheckedTextViewRelativeLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public CheckedTextViewRelativeLayout(Context context) {
    super(context);
  }

  @Override
  public boolean isChecked() {
    return checkedTextView.isChecked();
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    checkedTextView = (CheckedTextView) findViewById(R.id.checked_add);
  }

  public void setChecked(boolean checked) {
    checkedTextView.setChecked(checked);
  }

  @Override
  public void toggle() {
    checkedTextView.toggle();

  }
}
