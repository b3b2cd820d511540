/*
 * Shows the white list and lets the user add numbers to it from the call log, the contacts, SMS or
 * by hand. On create it registers a receiver for list delete, insert and refresh broadcasts, binds
 * the views and starts a WhiteListLoadTask. It keeps listManager, whiteLists, listAdapter and
 * loadTask package-visible for other classes in the package. An add screen returns its picked
 * entries through onActivityResult, where they are merged into the in-memory list ahead of older
 * entries and the view is redrawn without a reload.
 */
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

import com.jallaren.antivirus.antiharass.util.AntiharassHelper;
import com.jallaren.antivirus.antiharass.model.BlackWhiteList;
import com.jallaren.antivirus.antiharass.sms.AntiHarassHandler;
import com.jallaren.antivirus.antiharass.view.adapter.BlackWhiteListAdapter;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.settings.LogUtil;
import com.jallaren.antivirus.settings.Logger;
import com.jallaren.dialog.DialogUtil;
import com.jallaren.util.NumberNormalizer;
import com.nqmobile.antivirus20.retail.R;

import java.util.ArrayList;
import java.util.List;

public class WhiteListActivity extends Activity {
    private ListView         listView;
    private LinearLayout     bottomLayout;
    private TextView         noContentText;
    private RelativeLayout   noContentLayout;
    private ProgressDialog   progressDialog;

    /**
     * Shared anti-harassment handler, obtained in onCreate; it must be set before any count method
     * or add-source method runs.
     */
    AntiHarassHandler        listManager;
    /**
     * In-memory white list entries shown through listAdapter; onActivityResult edits this list in
     * place, and refreshView reads whether it is empty.
     */
    List                     whiteLists;
    BlackWhiteListAdapter    listAdapter;
    /**
     * Current load task, started in onCreate.
     */
    WhiteListLoadTask        loadTask;
    private WhiteListReceiver listReceiver;

    /**
     * Created along with the field, so the same listener instance is attached to the bottom bar in
     * initViews.
     */
    private View.OnClickListener bottomClickListener = new WhiteListAddClickListener(this);

    private void initTitleBar() {
        TextView title = (TextView)findViewById(R.id.activity_name);
        title.setText(R.string.antiharass_white_list);
    }

    /**********
     * 
     * 一些就使用不太频繁的方法
     * 
     **********/
    // 根据分区的添加方式打印相应的记录到EVENTLOG上
    private void logAddSource(int whichWayToAdd) {
        // Maps the WhichWayToAdd extra to an event log source code. Values 1 to 4 are logged as
        // the same digit, and any other value, including the default 0, logs nothing.
        switch (whichWayToAdd) {
            case 1:
                LogEvents.record(LogEvents.WHITE_LIST_ADD_SOURCE, "1");
                LogUtil.log(LogEvents.WHITE_LIST_ADD_SOURCE, "1");
                Logger.logError("WhiteListActivity", "来自通话记录界面" + " i = " + 1);
                break;
            case 2:
                LogEvents.record(LogEvents.WHITE_LIST_ADD_SOURCE, "2");
                LogUtil.log(LogEvents.WHITE_LIST_ADD_SOURCE, "2");
                Logger.logError("WhiteListActivity", "来通讯录界面");
                break;
            case 3:
                LogEvents.record(LogEvents.WHITE_LIST_ADD_SOURCE, "3");
                LogUtil.log(LogEvents.WHITE_LIST_ADD_SOURCE, "3");
                Logger.logError("WhiteListActivity", "来自短信界面");
                break;
            case 4:
                LogEvents.record(LogEvents.WHITE_LIST_ADD_SOURCE, "4");
                LogUtil.log(LogEvents.WHITE_LIST_ADD_SOURCE, "4");
                Logger.logError("WhiteListActivity", "来自shou'dong界面");
                break;
        }
    }

    // int number:通话记录，联系记录，等记录的数量
    // String message:因记录为空所显示的消息正文
    // int title:因记录为空所显示的消息标题
    // 这个方法主要用于在记录为空的时候提示用户请选择其他方式或者取消操作
    private boolean checkCountOrShowDialog(int number, String message, int title) {
        // A count of zero or below shows a dialog offering to pick another method and returns
        // true, which tells the caller not to open the add screen. For example, a count of 0 shows
        // the dialog, so the picker is not started.
        if (number <= 0) {
            DialogUtil.showConfirmDialog(this, message, title, R.string.antiharass_btn_select_method, R.string.antiharass_btn_cancel,
                                         new WhiteListSelectMethodListener(this), null);
            return true;
        }
        return false;
    }

    // 初始化所有控件的状态，并为这些控件加上监听器
    private void initViews() {
        // The bottom bar is reused as the add control, and its click handler is
        // bottomClickListener.
        TextView text = (TextView)findViewById(R.id.text_bottom);
        text.setText(R.string.antiharass_add);
        text.setTextColor(getResources().getColor(R.color.nq_color_white));

        listView = (ListView)findViewById(R.id.lv_black_white_list);
        noContentLayout = (RelativeLayout)findViewById(R.id.layout_no_content);
        bottomLayout = (LinearLayout)findViewById(R.id.layout_bottom);
        noContentText = (TextView)findViewById(R.id.text_no_content);

        bottomLayout.setBackgroundResource(R.drawable.button_purple_edge_sel);
        bottomLayout.setOnClickListener(bottomClickListener);
        noContentText.setText(R.string.antiharass_no_white_list);
    }

    /**
     * Dismisses any progress dialog first, then shows either the empty message or the list with
     * the current adapter; whiteLists must be non-null here.
     */
    final void refreshView() {
        dismissProgress();
        if (whiteLists.isEmpty()) {
            listView.setVisibility(View.GONE);
            noContentLayout.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            noContentLayout.setVisibility(View.GONE);
            listView.setAdapter(listAdapter);
        }
    }

    /**
     * Counts stored entries of type 0, the same type value this activity passes as
     * black_white_list_type to the add screens.
     */
    final int getListCount() {
        return listManager.getCountByType(0);
    }

    final void showProgress() {
        // A new dialog is built on each call and the field keeps only the latest one, so
        // dismissProgress closes only that one.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgress(1);
        progressDialog.setMessage(getString(R.string.jallaren_loding_desc));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private void dismissProgress() {
        // Does nothing when no progress dialog has been shown.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    final void showAddMenu() {
        // The picked position is handled by WhiteListAddDialogListener.
        String[] items = getResources().getStringArray(R.array.antiharass_add_black_white_list);
        new AlertDialog.Builder(this).setTitle(R.string.antiharass_add_white_list).setItems(items,
                                                                                           new WhiteListAddDialogListener(this))
                                     .create().show();
    }

    final void openAddManually() {
        Intent intent = new Intent(this, AddManuallyActivity.class);
        // Each add screen gets black_white_list_type 0 and request code 0, and onActivityResult
        // handles only request code 0.
        intent.putExtra("black_white_list_type", 0);
        startActivityForResult(intent, 0);
    }

    final void openAddFromSms() {
        // Each source first checks that it has something to add; with a count of 0, the dialog is
        // shown instead of the picker.
        int number = listManager.getSmsCount();
        String message = getString(R.string.antiharass_add_allowlist_no_messages_msg);
        int title = R.string.antiharass_no_sms;
        if (!checkCountOrShowDialog(number, message, title)) {
            Intent intent = new Intent(this, AddFromSmsActivity.class);
            intent.putExtra("black_white_list_type", 0);
            startActivityForResult(intent, 0);
        }
    }

    final void openAddFromContacts() {
        // Contacts are counted through the returned cursor's getCount.
        int number = listManager.getContactsCursor().getCount();
        String message = getString(R.string.antiharass_add_allowlist_no_contacts_msg);
        int title = R.string.antiharass_no_contacts;
        if (!checkCountOrShowDialog(number, message, title)) {
            Intent intent = new Intent(this, AddFromContactsActivity.class);
            intent.putExtra("black_white_list_type", 0);
            startActivityForResult(intent, 0);
        }
    }

    final void openAddFromCallLog() {
        int number = listManager.getCallLogCount();
        String message = getString(R.string.antiharass_add_allowlist_no_calllog_msg);
        int title = R.string.antiharass_no_calllog;
        if (!checkCountOrShowDialog(number, message, title)) {
            Intent intent = new Intent(this, AddFromCallLogActivity.class);
            intent.putExtra("black_white_list_type", 0);
            startActivityForResult(intent, 0);
        }
    }

    /********** receiver **********/
    // registerListReceiver___unregisterListReceiver此为注册接受者，
    // 用于接收名单删除、添加和刷新的广播
    private void registerListReceiver() {
        // A new receiver is created for each registration and unregistered in onDestroy; the three
        // actions cover list delete, insert and refresh.
        listReceiver = new WhiteListReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.jallaren.antiharass.delete");
        filter.addAction("com.jallaren.antiharass.insert");
        filter.addAction("com.jallaren.antiharass.refresh");
        registerReceiver(listReceiver, filter);
    }

    private void unregisterListReceiver() {
        unregisterReceiver(listReceiver);
    }

    /********** 重写一些父类的方法 **********/

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only RESULT_OK with request code 0 is handled, so a cancelled add screen changes
        // nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0:
                    // When the namelist extra is non-empty, it is passed with type 0 to the
                    // helper's duplicate-removal dialog.
                    List nameList = data.getStringArrayListExtra("namelist");
                    if (nameList != null && nameList.size() > 0) {
                        AntiharassHelper.showDuplicateRemovalDialog(this, nameList, 0);
                    }
                    // The sign_extra_name extra carries the added entries as a serialized
                    // ArrayList and must be present; each entry is logged and merged into
                    // whiteLists.
                    List blackWhiteList = (ArrayList)data.getSerializableExtra("sign_extra_name");
                    for (int i = 0; i < blackWhiteList.size(); i++) {
                        Logger.logVerbose("WhiteListActivity", "blackWhiteList" + blackWhiteList.get(i));
                        // When whiteLists is null, the entries are logged but not merged.
                        if (whiteLists != null) {
                            for (int wLists = 0; wLists < whiteLists.size(); wLists++) {
                                // Numbers are compared after NumberNormalizer.normalize, so an
                                // existing entry whose normalized number equals the new one is
                                // removed before the new entry is put at the front. For example,
                                // the list [A, B] plus a new entry C that matches B becomes [A]
                                // and then [C, A].
                                if ((NumberNormalizer.normalize(((BlackWhiteList)whiteLists.get(wLists)).getAddress()))
                                        .equals(NumberNormalizer.normalize(((BlackWhiteList)blackWhiteList.get(i)).getAddress()))) {
                                    whiteLists.remove(wLists);
                                }
                            }
                            whiteLists.add(0, blackWhiteList.get(i));
                        }
                        Logger.logVerbose("WhiteListActivity", "mWhiteLists.size()" + ((BlackWhiteList)blackWhiteList.get(i)).getName());
                    }
                    if (data != null) {
                        // WhichWayToAdd defaults to 0, which logAddSource ignores.
                        int which = data.getIntExtra("WhichWayToAdd", 0);
                        logAddSource(which);
                    }
                    // The adapter is notified and the view redrawn from the merged list, with no
                    // reload from the handler.
                    listAdapter.notifyDataSetChanged();
                    refreshView();
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.antiharass_common_view);
        listManager = AntiHarassHandler.getInstance(this);
        registerListReceiver();
        initTitleBar();
        initViews();
        loadTask = new WhiteListLoadTask(this);
        loadTask.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in onCreate, pairing the two lifecycle calls.
        unregisterListReceiver();
    }

    @Override
    protected void onResume() {
        // Does nothing beyond the superclass, so the list is not reloaded on resume.
        super.onResume();
    }
}
