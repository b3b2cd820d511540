/*
 * Feeds a list view with BlackWhiteList rows, each showing a name or number and a delete icon.
 * Tapping the icon goes through DeleteClickListener to confirmDelete, which opens a dialog. The
 * dialog's remove button runs DeleteConfirmListener, which uses this adapter's package-level
 * fields to delete the entry and refresh the list; CancelClickListener just closes the dialog.
 */
package com.jallaren.antivirus.antiharass.view.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallaren.antivirus.antiharass.model.BlackWhiteList;
import com.jallaren.antivirus.antiharass.sms.AntiHarassHandler;
import com.nqmobile.antivirus20.retail.R;

import java.util.List;

/**
 * The adapter for BlackWhiteList.
 * 
 */
public class BlackWhiteListAdapter extends BaseAdapter {

  /**
   * These fields are package-level so the listener classes in this package can reach context,
   * items and database directly.
   */
  Context context;

  List items;

  AntiHarassHandler database;

  public BlackWhiteListAdapter(Context context, List list) {
    this.context = context;
    // The caller's list is held by reference, so removals made by DeleteConfirmListener change it
    // too.
    this.items = list;
    this.database = AntiHarassHandler.getInstance(this.context);
  }

  @Override
  public int getCount() {
    return items.size();
  }

  @Override
  public Object getItem(int position) {
    return items.get(position);
  }

  @Override
  public long getItemId(int position) {
    // Uses the position as the id, so ids shift when an item is removed.
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View view = convertView;
    BlackWhiteViewHolder holder;
    // Inflates and caches child views only for new rows; recycled rows reuse the holder stored in
    // their tag.
    if (view == null) {
      view = LayoutInflater.from(this.context).inflate(
          R.layout.antiharass_black_white_list_adapter, null);
      holder = new BlackWhiteViewHolder(this);
      holder.nameView = (TextView) view
          .findViewById(R.id.text_name);
      holder.deleteButton = (ImageView) view
          .findViewById(R.id.image_delete);
      view.setTag(holder);
    } else {
      holder = (BlackWhiteViewHolder) view.getTag();
    }
    BlackWhiteList item = (BlackWhiteList) this.items.get(position);
    if (!TextUtils.isEmpty(item.getName())) {
      holder.nameView.setText(item.getName());
    } else {
      holder.nameView.setText(item.getAddress());
    }
    // An address of "-1" is shown as unknown
    if (item.getAddress().equals("-1")){
    	holder.nameView.setText(R.string.antiharass_unknow);
    }
    // A fresh listener is attached on every bind, so a recycled row deletes the item it now shows,
    // not the one it held before.
    holder.deleteButton.setOnClickListener(new DeleteClickListener(this, item));
    return view;
  }

  /**
   * Affirm the delete operation.
   * 
   * @param item
   */
  final void confirmDelete(BlackWhiteList item) {
    String display = null;
    if (!TextUtils.isEmpty(item.getName())) {
      display = item.getName();
    } else {
      display = item.getAddress();
    }
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    // Type 1 picks the blacklist title and message; any other type uses the whitelist wording. The
    // name, or the address if there is no name, is inserted into the message.
    if (1 == item.getType()) {
      builder.setTitle(R.string.antiharass_remove_black_list_title);
      builder.setMessage(context.getString(R.string.antiharass_delete_from_blacklist, display));
    } else {
      builder.setTitle(R.string.antiharass_remove_white_list_title);
      builder.setMessage(context.getString(R.string.antiharass_delete_from_whitelist, display));
    }
    builder.setPositiveButton(R.string.antiharass_btn_remove, new DeleteConfirmListener(this,
        item));
    builder.setNegativeButton(R.string.antiharass_btn_cancel, new CancelClickListener(this));
    builder.create().show();
  }

}
