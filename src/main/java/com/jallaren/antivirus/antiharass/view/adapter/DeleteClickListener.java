/*
 * Handles a tap on a row's delete icon: it holds the item shown when the row was bound and hands
 * it to the adapter's confirmDelete, which asks before anything is removed.
 */
package com.jallaren.antivirus.antiharass.view.adapter;

import android.view.View;

import com.jallaren.antivirus.antiharass.model.BlackWhiteList;

class DeleteClickListener implements View.OnClickListener {

  final BlackWhiteListAdapter adapter;

  final BlackWhiteList item;

  DeleteClickListener(BlackWhiteListAdapter adapter, BlackWhiteList item) {
    this.adapter = adapter;
    this.item = item;
  }

  public void onClick(View view) {
    this.adapter.confirmDelete(this.item);
  }

}
