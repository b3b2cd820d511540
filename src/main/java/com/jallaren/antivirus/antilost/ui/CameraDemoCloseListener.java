/*
 * Click listener that closes the camera demo screen by finishing the activity it was built with.
 */
package com.jallaren.antivirus.antilost.ui;

import android.view.View;
import android.view.View.OnClickListener;

class CameraDemoCloseListener implements OnClickListener {
    final AntilostCameraDemo demo;

    CameraDemoCloseListener(AntilostCameraDemo demo) { this.demo = demo; }
    @Override
    public void onClick(View v) {
        demo.finish();
    }
}
