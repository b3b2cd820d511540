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
import com.jallaren.antivirus.antiharass.view.adapter.SmsAdapter2;
import com.jallaren.antivirus.notification.TrafficNotifier;
import com.nqmobile.antivirus20.retail.R;

import java.util.List;

/**
 * Child activity of the SMS tab. It lists blocked messages, loaded through SmsHistoryLoadTask, and
 * refreshes when antiharass broadcasts arrive.
 */
public class BlockSMSHistoryActivity extends Activity {
    /* UI */
    ListView smsListView;
    LinearLayout bottomLayout;
    LinearLayout noHistoryLayout;
    private TextView emptyHistoryText;
    /* Adapter */
    SmsHistoryLoadTask loadTask;
    /* Data */
    AntiHarassHandler harassManager;
    List smsList;
    SmsAdapter2 smsAdapter;
    /* Other */
    boolean isLoading = false;
    boolean isSelecting = false;
    /**
     * Set in onPause and never cleared in this class.
     */
    boolean paused = false;
    private ProgressDialog loadingDialog;
    /* Receiver */
    private SmsReceiver smsReceiver;
    /* Listeners */
    private View.OnClickListener bottomClickListener = new SmsHistoryBackListener(this);
    private AdapterView.OnItemClickListener itemClickListener = new SmsHistoryItemClickListener(this);
    private AdapterView.OnItemLongClickListener itemLongClickListener = new SmsItemLongClickListener(this);

    private void hideActivityTitle() {
        View view = findViewById(R.id.activity_title);
        view.setVisibility(View.INVISIBLE);
    }

    /**
     * The menu title uses the contact name when there is one; an empty or null name falls back to
     * the number.
     */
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
        builder.setItems(items, new SmsItemMenuListener(this, record));
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void initViews() {
        TextView textView = (TextView) findViewById(R.id.text_bottom);
        textView.setText(R.string.antiharass_empty_all_sms);
        
        emptyHistoryText = (TextView) findViewById(R.id.text_no_block_history);

        smsListView = (ListView) findViewById(R.id.lv_black_white_list);
        bottomLayout = (LinearLayout) findViewById(R.id.layout_bottom);
        noHistoryLayout = (LinearLayout) findViewById(R.id.layout_no_block_history);
        
        /* Set no block record text */
        emptyHistoryText.setText(R.string.antiharass_no_sms_history);
        
        smsListView.setOnItemClickListener(itemClickListener);
        smsListView.setOnItemLongClickListener(itemLongClickListener);

        // The bottom bar starts hidden.
        bottomLayout.setVisibility(View.GONE);
        bottomLayout.setOnClickListener(bottomClickListener);
    }

    final void showDeleteDialog(TimedRecord record) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        /* Set dialog title */
        builder.setTitle(R.string.antiharass_sms_delete_message_title);
        /* Set dialog message */
        String number = "";
        // If the phone number is saved in contact list
        if (!TextUtils.isEmpty(record.getName())) {
            number = record.getName();
            builder.setMessage(getString(R.string.antiharass_sms_delete_message, number));
        }
        // The phone number is not in contact list
        else {
            number = record.getAddress();
            builder.setMessage(getString(R.string.antiharass_sms_delete_message, number));
        }
        /* Set positive button */
        builder.setPositiveButton(R.string.antiharass_btn_delete, new DeleteConfirmListener(this, record));
        builder.setNegativeButton(R.string.antiharass_btn_cancel, new DeleteCancelListener(this));
        builder.create().show();
    }

    final void loadHistory() {
        // At most one load task is started while loadTask is non-null. A later resume starts
        // nothing until loadTask is cleared elsewhere.
        if (loadTask == null) {
            loadTask = new SmsHistoryLoadTask(this);
            loadTask.execute(smsList);
        }
    }
    
    final int getSmsCount() {
        return harassManager.getNewRecordCount();
    }

    /**
     * The dialog is not cancelable, so it stays on screen until hideLoading is called.
     */
    final void showLoading() {
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setProgress(1);
        loadingDialog.setMessage(getString(R.string.jallaren_loding_desc));
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    final void hideLoading() {
        // Calling this more than once is harmless, because the field is null after the first call.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog.cancel();
            loadingDialog = null;
        }
    }

    final void showEmptyAllDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.antiharass_empty_all_sms_title);
        builder.setMessage(R.string.antiharass_empty_all_sms_message);
        builder.setPositiveButton(R.string.antiharass_btn_delete, new EmptyAllConfirmListener(this));
        builder.setNegativeButton(R.string.antiharass_btn_cancel, new EmptyAllCancelListener(this));
        builder.create().show();
    }
    
    private void registerSmsReceiver() {
        smsReceiver = new SmsReceiver(this);
        IntentFilter filter = new IntentFilter();
        // Unlike the tab host, this filter does not listen for "update".
        filter.addAction("com.jallaren.antiharass.delete");
        filter.addAction("com.jallaren.antiharass.insert");
        filter.addAction("com.jallaren.antiharass.refresh");
        registerReceiver(smsReceiver, filter);
    }
    
    private void unregisterSmsReceiver() {
        unregisterReceiver(smsReceiver);
    }

    /**
     * The handler must be assigned before loadHistory runs in onResume, which follows onCreate.
     */
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.antiharass_common_view);
        harassManager = AntiHarassHandler.getInstance(this);
        registerSmsReceiver();
        hideActivityTitle();
        initViews();
    }
    
    protected void onDestroy() {
        super.onDestroy();
        unregisterSmsReceiver();
    }
    
    @Override
    protected void onPause() {
        // The flag is set before the superclass call and before the notification is updated.
        paused = true;
        
        super.onPause();
        
        harassManager.markAllSmsRead();
        
        /* Update block number */
        TrafficNotifier.updateBlockNotification(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, but it only starts a new load when no task is held.
        loadHistory();
    }
}
