/*
 * Runs when the user confirms removal: it deletes the entry's number from the database, drops the
 * item from the adapter's list, redraws the list and reports the outcome in a toast.
 */
package com.jallaren.antivirus.antiharass.view.adapter;

import android.content.DialogInterface;
import android.widget.Toast;

import com.jallaren.antivirus.antiharass.util.AntiharassHelper;
import com.jallaren.antivirus.antiharass.model.BlackWhiteList;
import com.nqmobile.antivirus20.retail.R;

class DeleteConfirmListener implements DialogInterface.OnClickListener {

  final BlackWhiteListAdapter adapter;

  final BlackWhiteList item;

  DeleteConfirmListener(BlackWhiteListAdapter adapter, BlackWhiteList item) {
    this.adapter = adapter;
    this.item = item;
  }

  public void onClick(DialogInterface dialog, int which) {
    try {
      // Deletes by number through deleteBlackByNumber whatever the item's type, and a result above
      // 0 counts as success.
      int deleted = this.adapter.database.deleteBlackByNumber(this.item.getAddress());
      // The item leaves the list and the view refreshes even when deleted is 0, so the row
      // disappears while the failure toast shows.
      this.adapter.items.remove(this.item);
      this.adapter.notifyDataSetChanged();
      if (deleted > 0) {
        // Broadcasts the refresh only when a row was actually deleted.
        AntiharassHelper.sendOperationBroadcast(this.adapter.context, "com.jallaren.antiharass.refresh", true);
        Toast.makeText(this.adapter.context, R.string.antiharass_delete_succeeded, Toast.LENGTH_SHORT).show();
      } else {
        Toast.makeText(this.adapter.context, R.string.antiharass_delete_failed, Toast.LENGTH_SHORT).show();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

}
