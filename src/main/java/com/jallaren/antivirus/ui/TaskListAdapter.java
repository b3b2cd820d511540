/*
 * Supplies the one-key dialog's list of running processes. The constructor fetches them from
 * TaskManagerService with a category-3 FilterRule, removes the first entry carrying this app's
 * package, and presets every task's selected flag. getView binds a new or reused row to a
 * ProcessItem and attaches a TaskCheckListener, so check-box clicks write back to that item.
 * OneKeySettingsDialog reads those selected flags through getTask when it applies the choices.
 */
package com.jallaren.antivirus.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallaren.antivirus.common.VirusNotifier;
import com.jallaren.antivirus.services.TaskManagerService;
import com.jallaren.antivirus.settings.AppUtils;
import com.jallaren.antivirus.settings.FilterRule;
import com.jallaren.antivirus.settings.ProcessItem;
import com.jallaren.antivirus.taskmanager.TaskList;
import com.jallaren.antivirus.whitelist.AvPreferences;
import com.nqmobile.antivirus20.retail.R;

import java.util.ArrayList;
import java.util.Iterator;

public class TaskListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList tasks;
    private FilterRule filter;
    
    private LayoutInflater inflater;

    public TaskListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;

        filter = new FilterRule();
        filter.category = 3;
        tasks = TaskManagerService.getProcessList(context, filter);

        ProcessItem antivirusService = null;
        Iterator iterator = tasks.iterator();
        // Stops at the first match, so only one entry with this app's package is removed. The
        // removal happens after the loop so the list is not changed while it is being iterated.
        while (iterator.hasNext()) {
            ProcessItem task = (ProcessItem)iterator.next();
            boolean isAVService = task.packageName.equals(AppUtils.getPackageName(context));
            if (isAVService) {
                antivirusService = task;
                break;
            }
        }

        if (antivirusService != null)
            tasks.remove(antivirusService); // remove this app's own process from the list
        
        initSelection();
    }

    private void initSelection() {
        Iterator iterator = tasks.iterator();
        while (iterator.hasNext()) {
            ProcessItem task = (ProcessItem)iterator.next();
            // selected by default except white-listed, antivirus service and input method
            if (AvPreferences.isInWhiteList(context, task.packageName)
                    || AppUtils.isSamePackage(context, task) 
                    || TaskList.hasInputMethodService(context, task.packageName))
                task.selected = false;
            else 
                task.selected = true;
        }
    }

    /**
     * Used by applyTaskChoices and getView; position must be below getCount, or ArrayList throws
     * IndexOutOfBoundsException.
     */
    public synchronized ProcessItem getTask(int position) {
        return (ProcessItem)tasks.get(position);
    }
    
    public synchronized int getCount() {
        return tasks.size();
    }

    public synchronized Object getItem(int position) {
        return tasks.get(position);
    }

    public synchronized long getItemId(int position) {
        return position;
    }

    public View getView(int position, View view, ViewGroup parent) {
        TaskViewHolder holder;
        if (view == null) {
            holder = new TaskViewHolder();
            view = inflater.inflate(R.layout.onekey_settings_task_item, null);
            holder.checkBox = (CheckBox)view.findViewById(R.id.checkbox);
            holder.icon = (ImageView) view.findViewById(R.id.icon);
            holder.nameView = (TextView) view.findViewById(R.id.name);
            view.setTag(holder);
        } else {
            holder = (TaskViewHolder)view.getTag();
        }
        ProcessItem task = getTask(position);
        String taskName = "";

        // When VirusNotifier.isEnabled() is true, the full label is shown. Otherwise labels longer
        // than 18 characters are cut to 18 plus "...", so a 25-character label shows as 21
        // characters.
        if (VirusNotifier.isEnabled()) {
            taskName = task.getLabel(context);
        } else {
            if (task.getLabel(context).length() > 18) {
                taskName = task.getLabel(context).substring(0, 18) + "...";
            } else {
                taskName = task.getLabel(context);
            }
        }

        holder.nameView.setText(taskName);
        holder.icon.setImageDrawable(task.getIcon(context));
        // The ticked state comes from the task, not from the recycled view, so a reused row always
        // matches its task.
        holder.checkBox.setChecked(task.selected);
        holder.checkBox.setOnClickListener(new TaskCheckListener(this, holder, task));

        return view;
        
    }
}
