/*
 * Activity that lists the current user's stored backup logs and lets the user clear them. onCreate
 * reads the user name, then initViews builds the layout and loadLogs queries the database,
 * choosing between the list and an empty view. The empty view's visibility is shared state that
 * gates the clear action: the menu key, the options menu and onResume offer it only while the
 * empty view is gone. Clearing is confirmed through a dialog, and clearLogs deletes the account's
 * logs and switches to the empty view.
 */
package com.jallaren.androidbackup.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.jallaren.androidbackup.BackupDatabase;
import com.jallaren.androidbackup.BackupManager;
import com.jallaren.androidbackup.DrawableRes;
import com.jallaren.androidbackup.LayoutRes;
import com.jallaren.androidbackup.StringResources;
import com.jallaren.androidbackup.ViewIds;
import com.jallaren.androidbackup.codec.PopupHelper;
import com.jallaren.androidbackup.view.AlertDialogBuilder;

import java.util.List;

public class PrivacyCloudLogs extends Activity implements PopupWindow.OnDismissListener {
    /**
     * This listener and the item listener below are built with this activity during field
     * initialization, before onCreate runs.
     */
    private View.OnClickListener buttonClickListener = new PrivacyLogsRefreshListener(this);

    private AlertDialogBuilder optionsDialog;

    /**
     * Set to this activity in onCreate and used as the context for the confirmation dialog
     * builder.
     */
    private Context context;

    /**
     * Popup entries; initViews fills this with a single item, the clear-logs label.
     */
    private String[] itemNames;

    private ImageView menuButton;

    private View emptyView;

    private ListView listView;

    private PrivacyLogsAdapter adapter;

    private String accountName;

    private AdapterView.OnItemClickListener itemClickListener = new PrivacyLogsItemClickListener(this);

    /**
     * Adds the clear-logs item, whose click opens the confirmation dialog; onPrepareOptionsMenu
     * calls this only while logs are shown.
     */
    private MenuItem addMenuItem(Menu menu) {
        MenuItem item = menu.add(StringResources.clearLogs);
        LogsMenuClickListener listener = new LogsMenuClickListener(this);
        item.setOnMenuItemClickListener(listener);
        return item;
    }

    private void initViews() {
        // The window feature has to be requested before setContentView, or the platform throws.
        this.requestWindowFeature(1);
        this.setContentView(LayoutRes.privacyCloudLogs);
        this.listView = (ListView) this.findViewById(ViewIds.logsList);
        this.emptyView = this.findViewById(ViewIds.logsEmpty);
        this.menuButton = (ImageView) this.findViewById(ViewIds.menuButton);
        this.menuButton.setOnClickListener(this.buttonClickListener);
        this.itemNames = new String[1];
        this.itemNames[0] = this.getString(StringResources.clearLogs);
        // Loading comes last because it touches listView and emptyView, which are only bound
        // above.
        this.loadLogs();
    }

    /**
     * Creates the adapter on the first load and afterwards only swaps its items, so the list keeps
     * a single adapter; a null list leaves the list unchanged.
     */
    private void showLogs(List logs) {
        if (logs != null) {
            if (this.adapter == null) {
                this.adapter = new PrivacyLogsAdapter(this, this, logs);
                this.listView.setAdapter(this.adapter);
            } else {
                this.adapter.setItems(logs);
            }

        }
    }

    private void setEmptyVisible(boolean empty) {
        if (empty) {
            this.showEmptyView();
        } else {
            this.showListView();
        }
    }

    /**
     * Chooses the empty view when no user name is known or the database returns no logs. For
     * example, an account with three logs gets the list, and a null account gets the empty view
     * without any query.
     */
    private void loadLogs() {
        boolean empty = false;
        if (this.accountName != null) {
            BackupDatabase database = BackupDatabase.getInstance(this);
            List logs = database.getLogs(this.accountName, false);
            if (logs.isEmpty()) {
                empty = true;
            }

            this.showLogs(logs);
        } else {
            empty = true;
        }

        this.setEmptyVisible(empty);
    }

    private void showListView() {
        this.emptyView.setVisibility(View.GONE);
        this.listView.setVisibility(View.VISIBLE);
    }

    private void showEmptyView() {
        this.listView.setVisibility(View.GONE);
        this.emptyView.setVisibility(View.VISIBLE);
    }

    final void showOptionsDialog() {
        this.optionsDialog = new AlertDialogBuilder(this.context);
        this.optionsDialog.setIcon(DrawableRes.dialogIcon);
        this.optionsDialog.setTitle(this.getString(StringResources.clearLogs));
        this.optionsDialog.setMessage(this.getString(StringResources.clearLogsConfirm));
        this.optionsDialog.setPositiveButton(this.getString(StringResources.confirm), new LogsOkClick(this));
        this.optionsDialog.setNegativeButton(this.getString(StringResources.cancel), new PrivacyLogsEmptyDialogListener(this));
        this.optionsDialog.create().show();
    }

    /**
     * Asks the database to delete the account's logs, then shows the empty view and hides the menu
     * button; because the empty view is now visible, the menu key and options item stop offering
     * the clear action.
     */
    final void clearLogs() {
        BackupDatabase database = BackupDatabase.getInstance(this);
        database.deleteLogs(this.accountName);
        this.showEmptyView();
        this.menuButton.setVisibility(View.GONE);
    }

    /**
     * Marks the menu button as pressed and opens a popup of itemNames; this activity is passed as
     * the dismiss listener, so onDismiss restores the normal background.
     */
    final void showFilePicker() {
        this.menuButton.setBackgroundDrawable(this.getResources().getDrawable(DrawableRes.menuButtonPressed));
        PopupHelper.showListPopup(this, this.itemNames, this.itemClickListener, this.menuButton, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The user name is read before initViews because loadLogs treats a null name as having no
        // logs.
        this.accountName = BackupManager.getUserName();
        this.context = this;
        this.initViews();
    }

    @Override
    public void onDismiss() {
        this.menuButton.setBackgroundDrawable(this.getResources().getDrawable(DrawableRes.menuButtonNormal));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        // Key code 82 is the menu key and visibility 8 equals View.GONE, so the popup opens only
        // while logs are listed; any other key or state falls through to the default handling.
        if (keyCode == 82 && this.emptyView.getVisibility() == 8) {
            this.showFilePicker();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is rebuilt on every prepare, so the clear item appears or disappears with the
        // current empty-view state.
        menu.clear();
        if (this.emptyView.getVisibility() == 8) {
            this.addMenuItem(menu);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        // Keeps the menu button in step with the list state on each resume; for example, after an
        // empty load the button stays hidden.
        if (this.emptyView.getVisibility() == 8) {
            this.menuButton.setVisibility(View.VISIBLE);
        } else {
            this.menuButton.setVisibility(View.GONE);
        }

        super.onResume();
    }
}
