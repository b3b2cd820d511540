/*
 * Advances the guide by one step for each Next click, or finishes the guide on its last step.
 */
package com.jallaren.antivirus.ui.guide;

import android.os.Build;
import android.view.View;

class GuideNextListener
  implements View.OnClickListener
{
  final Guide guide;

  GuideNextListener(Guide guide)
  {
    this.guide = guide;
  }

  public void onClick(View v)
  {
    switch (guide.currentStep)
    {
    case 2:
      guide.finishGuide();
      break;
    default:
      // From API 19 on, step 1 is the last step. For example, step 1 goes to step 2 on API 18 but
      // finishes the guide on API 19.
      if (Build.VERSION.SDK_INT >= 19 && guide.currentStep == 1)
    	  guide.finishGuide();
      else {
    		  guide.currentStep += 1;
    		  guide.stepView.setStep(guide.currentStep);
	      }
    }
  }
}
