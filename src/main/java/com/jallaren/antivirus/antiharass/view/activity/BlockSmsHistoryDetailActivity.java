package com.jallaren.antivirus.antiharass.view.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jallaren.antivirus.antiharass.model.TimedRecord;
import com.jallaren.antivirus.antiharass.sms.AntiHarassHandler;
import com.jallaren.antivirus.antiharass.view.adapter.SmsDetailAdapter;
import com.jallaren.antivirus.notification.TrafficNotifier;
import com.jallaren.antivirus.settings.Logger;
import com.nqmobile.antivirus20.retail.R;

import java.util.List;

/**
 * Shows the blocked messages of one SMS thread. The thread is chosen by the "threadid" extra, and
 * the title comes from the "name" extra.
 */
public class BlockSmsHistoryDetailActivity extends Activity {

    /* UI */
    ListView listView;

    /* Data */
    AntiHarassHandler harassManager;
    List messages;
    SmsDetailAdapter adapter;

    /* Other */
    long threadId;
    private String contactName;
    private ProgressDialog loadingDialog;

    /* Task */
    SmsDetailLoadTask loadTask;

    /* Receiver */
    private DetailReceiver detailReceiver;
    /* Listener */
    private AdapterView.OnItemLongClickListener itemLongClickListener = new DetailItemLongClickListener(this);

    private void setupTitle() {
        TextView title = (TextView) findViewById(R.id.activity_name);
        // A missing "name" extra leaves this null.
        title.setText(contactName);
    }

    final void showItemMenu(TimedRecord record) {
        String[] items = getResources().getStringArray(R.array.antiharass_sms_item_long_click);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        //If the number is in system contact ,show the name in title
        if (!TextUtils.isEmpty(record.getName())) {
            builder.setTitle(record.getName());
        }
        //If the number isn't in system contact ,show the number in title
        else {
            builder.setTitle(record.getAddress());
        }
        builder.setItems(items, new DetailItemMenuListener(this, record));
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void initViews() {
        LinearLayout bottomLayout = (LinearLayout) findViewById(R.id.layout_bottom);
        bottomLayout.setVisibility(View.GONE);
        listView = (ListView) findViewById(R.id.lv_black_white_list);
        listView.setOnItemLongClickListener(itemLongClickListener);
        // The divider is removed, so list items are drawn with no separators.
        listView.setDivider(null);
    }

    final void loadMessages() {
        if (loadTask == null) {
            loadTask = new SmsDetailLoadTask(this);
            loadTask.execute(messages);
        }
    }

    private void showLoading() {
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setProgress(1);
        loadingDialog.setMessage(getString(R.string.jallaren_loding_desc));
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    /**
     * Unlike the list activity, this keeps the dialog reference after dismissing it.
     */
    final void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    private void registerDetailReceiver() {
        detailReceiver = new DetailReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.jallaren.antiharass.delete");
        filter.addAction("com.jallaren.antiharass.insert");
        filter.addAction("com.jallaren.antiharass.refresh");
        registerReceiver(detailReceiver, filter);
    }

    private void unregisterDetailReceiver() {
        unregisterReceiver(detailReceiver);
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.antiharass_common_view);
        harassManager = AntiHarassHandler.getInstance(this);
        // A missing extra gives thread id 0.
        threadId = getIntent().getLongExtra("threadid", 0);
        contactName = getIntent().getStringExtra("name");

        // Loading is shown before the task starts, and the task's completion is expected to call
        // hideLoading.
        showLoading();
        registerDetailReceiver();
        setupTitle();
        initViews();
        // The load task starts only after the views and the title are set up.
        loadMessages();
    }

    protected void onDestroy() {
        super.onDestroy();
        unregisterDetailReceiver();
        // Runs with the thread id of this screen before the notification count is updated.
        harassManager.markSmsReadByThreadId(1, threadId);
        /* Update block number */
        TrafficNotifier.updateBlockNotification(this);
        Logger.logDebug(null, "sms detail onDestroy");
    }
}
