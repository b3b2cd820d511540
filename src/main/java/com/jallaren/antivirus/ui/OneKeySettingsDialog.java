/*
 * Abstract dialog that lists running tasks with check boxes before a one-key action; subclasses
 * supply onConfirm. onCreate sets the layout, opens the global_settings preferences, builds the
 * task list through TaskListAdapter, and wires the start button and the don't-show controls.
 * Tapping a row toggles its check box, which updates that ProcessItem's selected flag. On confirm,
 * applyTaskChoices adds unchecked tasks to the white list and removes checked ones from it.
 */
package com.jallaren.antivirus.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jallaren.antivirus.settings.ProcessItem;
import com.jallaren.antivirus.whitelist.AvPreferences;
import com.nqmobile.antivirus20.retail.R;

public abstract class OneKeySettingsDialog extends Dialog {
    Context context;
    
    public OneKeySettingsDialog(Context context) {
        super(context);
        this.context = context;
    }
    
    protected ListView taskList;
    private Button startButton;
    SharedPreferences settings = null;
    SharedPreferences.Editor settingsEditor = null;
    CheckBox dontShowCheckBox;
    private LinearLayout dontShowLayout;
    protected TaskListAdapter taskAdapter;
    
    private void initTaskList() {
        taskList = (ListView)findViewById(R.id.task_list);
        taskAdapter = new TaskListAdapter(context);
        taskList.setAdapter(taskAdapter);
        
        // Sizes the ListView to the sum of its rows plus the dividers between them, so every row
        // shows at once. For example, 3 rows of 50 px with 1 px dividers give 152. Each row is
        // built and measured with unspecified (0, 0) specs.
        int totalHeight = 0;
        
        for (int i = 0; i < taskAdapter.getCount(); i++) {
            // 获取listView的每一个item
            View listItem = taskAdapter.getView(i, null, taskList);
         // 测量(calculate)子view的宽高
            listItem.measure(0, 0);
            // 获取子背影的高度
            totalHeight += listItem.getMeasuredHeight();
        }
        // 获取listView的布局参数
        LayoutParams params = taskList.getLayoutParams();
        // 设置高度
        params.height = totalHeight + taskList.getDividerHeight()
                * (taskAdapter.getCount() - 1);
        // 把params设置给ListView
        taskList.setLayoutParams(params);
        
        taskList.setOnItemClickListener(new TaskItemClickListener(this));

    }
    
    public abstract void onConfirm();
    
    protected void applyTaskChoices(Context context) {
        // A missing or empty adapter leaves the white list untouched. Otherwise selected tasks are
        // taken off the white list if present, and unselected tasks are added to it.
        if (taskAdapter == null || taskAdapter.getCount() <= 0) return;
        
        int count = taskAdapter.getCount();
        for(int i = 0; i < count; i ++) {
            ProcessItem task = taskAdapter.getTask(i);
            if (task.selected) {
                if (AvPreferences.isInWhiteList(context, task.packageName)) {
                    AvPreferences.removeFromWhiteList(context, task.packageName);
                }
            } else {
                AvPreferences.addWhiteListEntry(context, task.packageName);
            }
        }
        
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.onekey_settings);
        setTitle(R.string.onekey_dialog_title);
        
        // Mode 0 is Context.MODE_PRIVATE.
        settings = context.getSharedPreferences("global_settings", 0);

        settingsEditor = settings.edit();
        
        // Must run after setContentView, because it looks up task_list in the inflated layout.
        initTaskList();

        startButton = (Button)findViewById(R.id.start_onekey);
        startButton.setOnClickListener(new OneKeyConfirmListener(this));
        
        dontShowCheckBox =  (CheckBox)findViewById(R.id.cb_dont_show_onekey_conf);
        dontShowCheckBox.setOnClickListener(new DontShowCheckListener(this));
        dontShowLayout = (LinearLayout)findViewById(R.id.dont_show_onekey_conf);
        dontShowLayout.setOnClickListener(new DontShowRowListener(this));
        
        
    }

}
