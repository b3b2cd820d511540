/*
 * Provides a base panel that owns a blocking dialog, a progress dialog, their texts and a handler
 * that drives them by message code. Dialog work goes through handler so it runs on the handler's
 * thread, and isActive follows the host lifecycle to gate those updates. While a dialog is shown
 * the screen orientation is pinned, then released when it is dismissed.
 */
package com.jallaren.antivirus;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.Window;
import android.view.WindowManager;

import com.jallaren.antivirus.common.BlockingProgressDialog;
import com.jallaren.antivirus.common.ProgressTextDialog;
import com.jallaren.antivirus.ui.slidepanel.BasePanel;

public class ProgressSlidePanel extends BasePanel {
    /**
     * -1 equals SCREEN_ORIENTATION_UNSPECIFIED; holds the orientation read by lockOrientation.
     */
    private int savedOrientation = -1;
    protected boolean isActive = true;

    public ProgressSlidePanel(BaseActivity activity) {
        super(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reset on each create because onHostDestroy clears it.
        isActive = true;
        // requestWindowFeature takes effect only before the window content is set.
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    protected void lockOrientation() {
        savedOrientation = activity.getRequestedOrientation();
        // Only an unspecified orientation gets pinned; an orientation the activity already fixed
        // is left alone.
        if (savedOrientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            WindowManager wm = activity.getWindowManager();
            wm.getDefaultDisplay().getMetrics(displayMetrics);
            // Pins to the current shape: a 1080 × 1920 display gives portrait, and a square
            // display also counts as portrait.
            if (displayMetrics.widthPixels <= displayMetrics.heightPixels) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
    }

    protected void restoreOrientation() {
        // Reverts to unspecified only in the case where lockOrientation pinned it, so an
        // orientation the activity fixed itself is kept.
        if (savedOrientation == -1) {
            activity.setRequestedOrientation(savedOrientation);
        }
    }

    @Override
    protected boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onHostPause() {
        super.onHostPause();
    }

    @Override
    protected void onHostDestroy() {
        // Cleared before the superclass runs so any later handler message skips the dialogs.
        isActive = false;
        super.onHostDestroy();
    }

    @Override
    protected void onHostResume() {
        isActive = true;
        super.onHostResume();
    }

    protected BlockingProgressDialog dialog = null;
    protected String message = "";
    protected ProgressTextDialog progressDialog = null;
    protected String progressTitle = "";
    protected String progressMessage = "";
    protected int progressValue = 0;
    /**
     * Created without a Looper argument, so it binds to the thread that constructs the panel.
     */
    protected final Handler handler = new ProgressMessageHandler(this);

    /**
     * The empty hooks below are called by the handler for codes 11, 12, 39, 13 and 5, in that
     * order of declaration; override them to act.
     */
    protected void onPreStart() {
    }

    protected void handleCustomMessage(Message msg) {
    }

    protected void onTextMessage(String text) {
    }

    protected void onIntMessage(int value) {
    }

    protected void onMessageReceived(Message msg) {
    }

    protected void onPostHide() {
    }

}
