package com.jallaren.antivirus.antiharass.view.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallaren.antivirus.antiharass.model.BlackWhiteList;
import com.jallaren.antivirus.antiharass.sms.AntiHarassHandler;
import com.jallaren.antivirus.antiharass.util.AntiharassHelper;
import com.jallaren.antivirus.antiharass.view.adapter.BlackWhiteListAdapter;
import com.jallaren.antivirus.settings.Logger;
import com.jallaren.dialog.DialogUtil;
import com.nqmobile.antivirus20.retail.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen that lists the black list entries (list type 1) and offers four ways to add to it; the
 * twin of WhiteListActivity.
 */
public class BlackListActivity extends Activity {
    private ListView listView;
    private LinearLayout bottomLayout;
    private TextView noContentText;
    private RelativeLayout noContentLayout;
    private ProgressDialog progressDialog;

    AntiHarassHandler harassManager;
    /**
     * Null until the first load; onActivityResult edits it in place.
     */
    List blackWhiteList;
    BlackWhiteListAdapter listAdapter;
    BlackListLoadTask loadTask;
    private BlackListReceiver listReceiver;

    private View.OnClickListener bottomClickListener = new BlackListAddClickListener(this);

    private void initTitleBar() {
        TextView title = (TextView) findViewById(R.id.activity_name);
        title.setText(R.string.antiharass_black_list);
    }

    /**
     * With nothing to add from, offers to pick another way and returns true.
     */
    private boolean checkCountOrShowDialog(int number, String message, int title) {
        // A negative count is treated the same as zero: nothing to add.
        if (number <= 0) {
            DialogUtil.showConfirmDialog(this, message, title, R.string.antiharass_btn_select_method,
                    R.string.antiharass_btn_cancel, new BlackListAddRetryListener(this), null);
            return true;
        }
        return false;
    }

    private void initViews() {
        TextView text = (TextView) findViewById(R.id.text_bottom);
        text.setText(R.string.antiharass_add);
        text.setTextColor(getResources().getColor(R.color.nq_color_white));

        listView = (ListView) findViewById(R.id.lv_black_white_list);
        noContentLayout = (RelativeLayout) findViewById(R.id.layout_no_content);
        bottomLayout = (LinearLayout) findViewById(R.id.layout_bottom);
        noContentText = (TextView) findViewById(R.id.text_no_content);

        bottomLayout.setBackgroundResource(R.drawable.button_purple_edge_sel);
        bottomLayout.setOnClickListener(bottomClickListener);
        noContentText.setText(R.string.antiharass_no_black_list);
    }

    /**
     * Closes any loading dialog first. A null or empty list shows the no-content layout instead of
     * the list.
     */
    final void refreshView() {
        dismissProgress();
        if (blackWhiteList == null || blackWhiteList.isEmpty()) {
            listView.setVisibility(View.GONE);
            noContentLayout.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            noContentLayout.setVisibility(View.GONE);
            listView.setAdapter(listAdapter);
        }
    }

    final int getListCount() {
        return harassManager.getCountByType(1);
    }

    final void showProgress() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgress(1);
        progressDialog.setMessage(getString(R.string.jallaren_loding_desc));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Does nothing when no dialog was ever shown. The field is not cleared, so a second call
     * dismisses the same dialog again.
     */
    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    final void showAddMenu() {
        String[] items = getResources().getStringArray(R.array.antiharass_add_black_white_list);
        // The item order of antiharass_add_black_white_list decides which position
        // BlackListAddDialogListener receives.
        new AlertDialog.Builder(this).setTitle(R.string.antiharass_add_black_list)
                .setItems(items, new BlackListAddDialogListener(this)).create().show();
    }

    final void openAddManually() {
        Intent intent = new Intent(this, AddManuallyActivity.class);
        // Every add screen is started with list type 1 and request code 0, and onActivityResult
        // accepts only request 0.
        intent.putExtra("black_white_list_type", 1);
        startActivityForResult(intent, 0);
    }

    final void openAddFromSms() {
        int number = harassManager.getSmsCount();
        String message = getString(R.string.antiharass_add_blocklist_no_messages_msg);
        if (!checkCountOrShowDialog(number, message, R.string.antiharass_no_sms)) {
            Intent intent = new Intent(this, AddFromSmsActivity.class);
            intent.putExtra("black_white_list_type", 1);
            startActivityForResult(intent, 0);
        }
    }

    final void openAddFromContacts() {
        // The cursor is only counted and then closed at once; a null cursor counts as no contacts.
        android.database.Cursor cursor = harassManager.getContactsCursor();
        int number = 0;
        if (cursor != null) {
            number = cursor.getCount();
            cursor.close();
        }
        String message = getString(R.string.antiharass_add_blocklist_no_contacts_msg);
        if (!checkCountOrShowDialog(number, message, R.string.antiharass_no_contacts)) {
            Intent intent = new Intent(this, AddFromContactsActivity.class);
            intent.putExtra("black_white_list_type", 1);
            startActivityForResult(intent, 0);
        }
    }

    final void openAddFromCallLog() {
        int number = harassManager.getCallLogCount();
        String message = getString(R.string.antiharass_add_blocklist_no_calllog_msg);
        if (!checkCountOrShowDialog(number, message, R.string.antiharass_no_calllog)) {
            Intent intent = new Intent(this, AddFromCallLogActivity.class);
            intent.putExtra("black_white_list_type", 1);
            startActivityForResult(intent, 0);
        }
    }

    private void registerListReceiver() {
        listReceiver = new BlackListReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.jallaren.antiharass.delete");
        filter.addAction("com.jallaren.antiharass.insert");
        filter.addAction("com.jallaren.antiharass.refresh");
        registerReceiver(listReceiver, filter);
    }

    /**
     * New entries go to the top of the list, replacing a shown entry for the same number.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results of request 0 with RESULT_OK and non-null data are applied.
        if (resultCode != Activity.RESULT_OK || requestCode != 0 || data == null) {
            return;
        }
        List nameList = data.getStringArrayListExtra("namelist");
        // A non-empty namelist brings up the duplicate dialog for those names.
        if (nameList != null && nameList.size() > 0) {
            AntiharassHelper.showDuplicateRemovalDialog(this, nameList, 1);
        }
        List added = (ArrayList) data.getSerializableExtra("sign_extra_name");
        // Added entries are merged only after a load has set blackWhiteList.
        if (added != null && blackWhiteList != null) {
            for (int i = 0; i < added.size(); i++) {
                BlackWhiteList item = (BlackWhiteList) added.get(i);
                // Walks backward so that removing index j skips no entry. Every entry with the
                // same address is removed, not just the first.
                for (int j = blackWhiteList.size() - 1; j >= 0; j--) {
                    if (((BlackWhiteList) blackWhiteList.get(j)).getAddress().equals(item.getAddress())) {
                        blackWhiteList.remove(j);
                    }
                }
                // Each added item goes to index 0, so adding [A, B] leaves the list starting B, A.
                blackWhiteList.add(0, item);
            }
            // Created here when no load has made one yet, so refreshView has an adapter to set.
            if (listAdapter == null) {
                listAdapter = new BlackWhiteListAdapter(this, blackWhiteList);
            }
            listAdapter.notifyDataSetChanged();
        }
        Logger.logDebug("BlackListActivity", "added by way " + data.getIntExtra("WhichWayToAdd", 0));
        refreshView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.antiharass_common_view);
        harassManager = AntiHarassHandler.getInstance(this);
        // Paired with the unregisterReceiver call in onDestroy.
        registerListReceiver();
        initTitleBar();
        initViews();
        // While loadTask is non-null, BlackListReceiver treats a load as running and starts none.
        loadTask = new BlackListLoadTask(this);
        loadTask.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(listReceiver);
    }
}
