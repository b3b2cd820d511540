/*
 * Shows a memory gauge for the device. On each resume it rebinds the views, writes used and total
 * memory in megabytes to the summary text, turns a pointer image to an angle proportional to used
 * memory, and starts a timer that runs MemoryRefreshTask every ten seconds until the next pause.
 * The one-key button leads to onOneKeyClicked, which declines to act within ten seconds of
 * DialogActivity.lastKillTime or when the filtered task list is empty. Otherwise it opens a
 * progress dialog or starts MemoryCleanTask directly, as the preference says. The menu key opens a
 * one-entry feedback popup whose dismissal restores the more button's background.
 */
package com.jallaren.antivirus.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.jallaren.antivirus.common.AntivirusHelper;
import com.jallaren.antivirus.log.ActivityHolder;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.settings.LogUtil;
import com.jallaren.antivirus.settings.Logger;
import com.jallaren.antivirus.settings.PopupHelper;
import com.jallaren.antivirus.settings.ProcessItem;
import com.jallaren.antivirus.taskmanager.DialogActivity;
import com.jallaren.antivirus.whitelist.AvPreferences;
import com.jallaren.util.FileSizeFormatter;
import com.nqmobile.antivirus20.retail.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class SystemOptimizationActivity extends Activity implements OnDismissListener{

    /**
     * Full-scale sweep of the pointer in degrees, reached when all memory is in use.
     */
    private static final long  MAX_DEGREE          = 225;
    private static final int   DEFAULT_DEGREE      = 0;
    /**
     * Ten seconds. It is used as the refresh timer's delay and its period, and as the window after
     * the last kill during which one-key optimization is refused.
     */
    private static final long  MEM_REFRESH_TIME_SAME_PROCESS   = 10 * 1000;
    private Context            context;
    private ImageView          pointerImage;
    private Button oneKeyButton;
    TextView totalSummaryText, runningAppNumsText;
    private LinearLayout runningProcessLayout;
    private Timer              timer;
    private TimerTask          timerTask;
    /**
     * Angle last computed by updatePointer; onCreate sets it to DEFAULT_DEGREE.
     */
    private float pointerAngle;
    /**
     * End angle of the latest rotation, recorded by rotatePointer.
     */
    float targetAngle;
    
    String[] menuItems;
    
    ImageView moreButton;
    
    /**
     * Read once when the instance is constructed, then reused by every pointer and summary
     * calculation.
     */
    long totalMemory = FileSizeFormatter.getTotalMemory();
    
    /**
     * Created on the first qualifying click and not recreated while this field is non-null, so
     * repeat clicks do not stack dialogs.
     */
    OneKeySettingsDialog optimizeDialog = null;
    boolean optimizing = false;
    
    /**
     * Cancels any running timer before scheduling a new one, so repeated resumes leave at most one
     * refresh task. The first run comes ten seconds after the call, then every ten seconds on the
     * Timer's own thread.
     */
    void startTimer() {
        stopTimer();
        timer = new Timer();
        timerTask = new MemoryRefreshTask(this);
        timer.schedule(timerTask, MEM_REFRESH_TIME_SAME_PROCESS, MEM_REFRESH_TIME_SAME_PROCESS);
    }
    
    /**
     * Both angles are shifted by the same fixed offset, so it applies to the start and the end
     * alike. The pivot is the parent's horizontal centre and the image's own vertical centre.
     */
    final void rotatePointer(float from, float to) {
        RotateAnimation rotateAnimation = new RotateAnimation(from - 23,
                to - 23, Animation.RELATIVE_TO_PARENT, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1500);

        rotateAnimation.setInterpolator(new LinearInterpolator());

        // keep the final rotation after the animation is over
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setRepeatCount(0);
        // Clearing first drops any rotation still running from an earlier call, so the new one
        // starts from its own from angle.
        pointerImage.clearAnimation();
        pointerImage.setAnimation(rotateAnimation);
        rotateAnimation.start();

        targetAngle = to;
    }

    /**
     * Both the task and the timer are cancelled and nulled, so calling this again, or before any
     * timer exists, does nothing.
     */
    private void stopTimer() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
    
    /**
     * Called from onResume on every resume, so views are looked up and listeners attached again
     * each time. updateSummary and updatePointer rely on the fields set here.
     */
    private void initViews() {

        totalSummaryText = (TextView) findViewById(R.id.totle_summary_result);
        runningAppNumsText = (TextView) findViewById(R.id.running_app_nums);

        oneKeyButton = (Button) findViewById(R.id.btn_onekey);
        oneKeyButton.setOnClickListener(new ProcessLogClickListener(this));

        pointerImage = (ImageView) findViewById(R.id.pointer);

        runningProcessLayout = (LinearLayout) findViewById(R.id.running_process);
        runningProcessLayout.setOnClickListener(new TaskListClickListener(this));
        // touch set press state
        runningProcessLayout.setOnTouchListener(new ProgramsIconTouchListener(this));
    }

    private void updatePointer(){
        long availMem = FileSizeFormatter.getAvailableMemory(getApplicationContext());

        // Used memory is scaled to MAX_DEGREE in long arithmetic, so the fraction is truncated
        // before it reaches the float. With 2048 MiB total and 512 MiB free, 1536 × 225 / 2048 =
        // 168.75, stored as 168.
        pointerAngle = ((totalMemory - availMem) * MAX_DEGREE)
                / totalMemory;
        
        // The pointer always animates from DEFAULT_DEGREE, not from the previous angle.
        rotatePointer(DEFAULT_DEGREE, pointerAngle);
    }
    
    /**
     * Three outcomes in order: a toast if the last kill was within ten seconds, a toast if no
     * process survives the filter, else either the confirmation dialog or an immediate
     * MemoryCleanTask, depending on AvPreferences.isShowOneKeyDialog.
     */
    final void onOneKeyClicked() {
        if (System.currentTimeMillis() - DialogActivity.lastKillTime <= MEM_REFRESH_TIME_SAME_PROCESS) {
            Toast.makeText(context, R.string.no_need_optimize, Toast.LENGTH_SHORT).show();
        } else {
            ArrayList<ProcessItem> processes = AntivirusHelper.getTaskList(context);
            ArrayList<ProcessItem> filterProcesses = new ArrayList<ProcessItem>();
            for (ProcessItem item : processes) {
                // Packages ending in .fm and the one named package are left out. Only the count of
                // what remains is used here; the list itself is not passed on.
                if (!item.packageName.endsWith(".fm") && !item.packageName.equals("com.nqmobile.antivirus20.retail"))
                    filterProcesses.add(item);
            }
            if (filterProcesses.size() == 0) {
                Toast.makeText(context, R.string.no_need_optimize, Toast.LENGTH_SHORT).show();
            } else {
                if (AvPreferences.isShowOneKeyDialog(context)) {
                    if (optimizeDialog == null) {
                        optimizeDialog = new CleanProgressDialog(this, context);
                        optimizeDialog.show();
                    }
                } else {
                    startOptimizeTask();
                }
            }
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView, since Android accepts window features only before
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // Paired with the same call in onDestroy, which passes 0 instead of 1.
        Logger.reportEvent(this, "系统优化", 1);
        
        setContentView(R.layout.system_optimization);
        this.context = this;
        TextView titleText = (TextView)findViewById(R.id.activity_name);
        titleText.setText(R.string.home_system_opt);
        pointerAngle = DEFAULT_DEGREE;
        // The single entry shown in the menu-key popup.
        menuItems = new String[]{getString(R.string.label_advice_feedback)};
        
        moreButton = (ImageView)findViewById(R.id.actionbar_more);
        moreButton.setVisibility(View.VISIBLE);
        moreButton.setOnClickListener(new SettingsMenuClickListener(this));
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.addvice_feedback_menu, menu);
        return true;
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        Logger.reportEvent(this, "系统优化", 0);
    }
    
    /**
     * Restores the normal background once the popup opened in onKeyDown closes; this activity is
     * passed as that popup's dismiss listener.
     */
    @Override
    public void onDismiss() {
        moreButton.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.custom_settings_menu));
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // The menu key is consumed here. It shows the popup anchored to moreButton, with the
        // pressed background kept until onDismiss. Other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_MENU && menuItems != null) {
            moreButton.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.custom_settings_menu_pressed));
            PopupHelper.showListPopup(this, menuItems, menuItemClickListener, moreButton, this);
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, including ones the switch does not handle.
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
        case R.id.updatedb_advice_feedback:
            AntivirusHelper.openFeedback(this);
            break;

        default:
            break;
        }
        return true;
    }

    @Override
    protected void onPause() {
        // Releasing the holder and stopping the timer here pairs with onResume, so no refresh
        // ticks run while the activity is not in front.
        super.onPause();
        ActivityHolder.releaseActivity(this);
        stopTimer();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        ActivityHolder.setActivity(this);
        
        // initViews must come first, because updateSummary and updatePointer write to the views it
        // looks up.
        initViews();
        
        // update memory summary
        updateSummary();
        
        updatePointer();
        
        startTimer();
    }
    
    AdapterView.OnItemClickListener menuItemClickListener = new AppItemClickListener(this);
    
    final void updateSummary() {
        long availMem = FileSizeFormatter.getAvailableMemory(this);
        // Each value is converted to whole MiB separately before subtracting; 2048 MiB total with
        // 512 MiB free gives {1536, 2048}. They are boxed as Long[] so String.format receives them
        // as its two arguments.
        Long[] fmtMemory = new Long[] { totalMemory / 1024 / 1024 - availMem / 1024 / 1024,
                totalMemory / 1024 / 1024 };
        
        String summary = String.format(
                getString(R.string.fmt_mem_status2), fmtMemory);
        totalSummaryText.setText(summary);
        runningAppNumsText.setText(R.string.btn_running_process);
        
        // The usage percentage is integer division of those MiB figures, e.g. 1536 × 100 / 2048 =
        // 75; the same value goes to three recorders.
        LogEvents.record(LogEvents.MEMORY_USAGE, String.valueOf((fmtMemory[0] * 100) / fmtMemory[1]));
        LogUtil.log(LogEvents.MEMORY_USAGE, String.valueOf((fmtMemory[0] * 100) / fmtMemory[1]));
        ActivityHolder.showMessage(this, "2200", String.valueOf((fmtMemory[0] * 100) / fmtMemory[1]));
    }
    
    /**
     * Runs MemoryCleanTask without any confirmation; onOneKeyClicked takes this path when the
     * dialog preference is off.
     */
    final void startOptimizeTask() {
        MemoryCleanTask task = new MemoryCleanTask(this);
        task.execute();
    }
    
    Handler handler = new MemoryCleanHandler(this);
}
