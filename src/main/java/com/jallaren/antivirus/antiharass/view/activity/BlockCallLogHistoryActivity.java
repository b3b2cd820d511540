package com.jallaren.antivirus.antiharass.view.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jallaren.antivirus.antiharass.sms.AntiHarassHandler;
import com.jallaren.antivirus.antiharass.view.adapter.CallLogAdapter2;
import com.jallaren.antivirus.notification.TrafficNotifier;
import com.nqmobile.antivirus20.retail.R;

import java.util.List;

/**
 * Child activity of the call tab: lists the blocked calls, loaded through CallLogLoadTask, and
 * reloads when antiharass broadcasts arrive; the twin of BlockSMSHistoryActivity.
 */
public class BlockCallLogHistoryActivity extends Activity {
    /* UI */
    ListView listView;
    LinearLayout bottomLayout;
    LinearLayout noHistoryLayout;
    /* Data */
    AntiHarassHandler harassManager;
    List callLogs;
    CallLogAdapter2 callLogAdapter;
    CallLogLoadTask loadTask;
    /* Other */
    boolean isLoading = false;
    boolean isSelecting = false;
    private ProgressDialog loadingDialog;
    private CallLogReceiver callLogReceiver;

    private View.OnClickListener bottomClickListener = new BlockHistoryBackListener(this);

    private void initViews() {
        findViewById(R.id.activity_title).setVisibility(View.INVISIBLE);
        TextView textView = (TextView) findViewById(R.id.text_bottom);
        textView.setText(R.string.antiharass_empty_all_calllog);
        TextView emptyHistoryText = (TextView) findViewById(R.id.text_no_block_history);
        emptyHistoryText.setText(R.string.antiharass_no_calllog_history);

        listView = (ListView) findViewById(R.id.lv_black_white_list);
        bottomLayout = (LinearLayout) findViewById(R.id.layout_bottom);
        noHistoryLayout = (LinearLayout) findViewById(R.id.layout_no_block_history);
        listView.setOnItemLongClickListener(new CallLogItemLongClickListener(this));
        bottomLayout.setVisibility(View.GONE);
        bottomLayout.setOnClickListener(bottomClickListener);
    }

    /**
     * The menu title is the contact name, or the number when there is none.
     */
    final void showItemMenu(String[] items, String name, String address, long recordId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(name);
        builder.setItems(items, new CallLogItemActionListener(this, address, recordId));
        builder.create().show();
    }

    final void showEmptyAllDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.antiharass_empty_all_calllog_title);
        builder.setMessage(R.string.antiharass_empty_all_calllog_message);
        builder.setPositiveButton(R.string.antiharass_btn_delete, new CallLogDeleteConfirmListener(this));
        builder.setNegativeButton(R.string.antiharass_btn_cancel, new DialogDismissListener(this));
        builder.create().show();
    }

    final void loadHistory() {
        if (loadTask == null) {
            loadTask = new CallLogLoadTask(this);
            loadTask.execute(callLogs);
        }
    }

    final int getCallLogCount() {
        return harassManager.getBlackCount();
    }

    final void showLoading() {
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setProgress(1);
        loadingDialog.setMessage(getString(R.string.jallaren_loding_desc));
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    final void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.antiharass_common_view);
        harassManager = AntiHarassHandler.getInstance(this);
        callLogReceiver = new CallLogReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.jallaren.antiharass.delete");
        filter.addAction("com.jallaren.antiharass.insert");
        filter.addAction("com.jallaren.antiharass.refresh");
        registerReceiver(callLogReceiver, filter);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(callLogReceiver);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the tab marks the blocked calls read.
        harassManager.markAllCallsRead();
        TrafficNotifier.updateBlockNotification(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadHistory();
    }
}
