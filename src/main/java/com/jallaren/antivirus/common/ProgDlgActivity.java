/*
 * Base activity for screens that show a blocking progress dialog. It holds the dialog with its
 * text and style, tracks active and destroyed state, and registers itself with ActivityHolder
 * while in the foreground. Its empty hooks let subclasses react to messages, text, progress and
 * dialog events. lockOrientation and unlockOrientation pin the screen to its current shape during
 * work and release it afterwards.
 */
package com.jallaren.antivirus.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Window;

import com.jallaren.antivirus.log.ActivityHolder;

public class ProgDlgActivity extends Activity
{
    private int savedOrientation = -1;    

    protected boolean active = true;    
    protected boolean destroyed = false;
    protected BlockingProgressDialog progressDialog = null;
    protected String progressTitle = "";         
    protected ProgressTextDialog loadingTask = null;  
    protected String dialogText = "";
    protected String dialogSubtitle = "";
    protected int dialogStyle = ProgressDialog.STYLE_SPINNER;
    protected final Handler handler = new ProgDlgHandler(this);

    /**
     * Pins the orientation only when none was requested: a portrait or square screen (width <=
     * height) becomes portrait and a wider one landscape, while an orientation that was already
     * requested is left as is.
     */
    protected void lockOrientation() {
        savedOrientation = getRequestedOrientation();
        if (savedOrientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            if (dm.widthPixels <= dm.heightPixels)
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            else
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }
    
    /**
     * Restores the unspecified orientation only if lockOrientation found it unspecified, so a
     * fixed orientation the activity requested itself stays in force. Before any lockOrientation
     * call savedOrientation is -1, which equals SCREEN_ORIENTATION_UNSPECIFIED, so unlocking then
     * also requests unspecified.
     */
    protected void unlockOrientation() {
        if (savedOrientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
            setRequestedOrientation(savedOrientation);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        active = true;
        destroyed = false;
    }
    
    /**
     * The dialog is dismissed before super.onDestroy so that it does not outlive the window it
     * belongs to.
     */
    protected void onDestroy() {
        active = false;
        destroyed = true;
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        super.onDestroy();
    }

    protected void onPause() {
        super.onPause();
        ActivityHolder.releaseActivity(this);
    }    

    protected void onResume() {
        // Set before super.onResume; only onDestroy clears it, so pausing leaves active true.
        active = true;
        super.onResume();
        ActivityHolder.setActivity(ProgDlgActivity.this);
    }    
    
    protected void onMessage(Message msg) {}
    
    protected void onTextChanged2(String str) {}
    
    protected void onProgressChanged(int value) {}
    
    protected void onStatusMessage(Message message) {}
    
    protected void onDialogShown() {}
    
    protected void onDialogDismissed() {}
}
