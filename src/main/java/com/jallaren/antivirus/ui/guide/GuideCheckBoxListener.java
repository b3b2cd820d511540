/*
 * Mirrors the guide's option checkbox: each click copies its checked state into
 * guide.optionChecked.
 */
package com.jallaren.antivirus.ui.guide;

import android.view.View;
import android.widget.CheckBox;

class GuideCheckBoxListener
  implements View.OnClickListener
{
  final Guide guide;

  GuideCheckBoxListener(Guide guide)
  {
    this.guide = guide;
  }

  public void onClick(View v)
  {
    // The cast assumes the clicked view is a CheckBox.
    CheckBox c = (CheckBox)v;
    guide.optionChecked = c.isChecked();
  }
}
