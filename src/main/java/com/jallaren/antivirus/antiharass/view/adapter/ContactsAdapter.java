/*
 * Shows ContactItem rows with a check mark, name and address, and finds the row that a
 * quick-search letter should jump to. getPositionForLetter scans the list for the first display
 * name starting with that letter and caches each hit in letterIndex, so later lookups for the same
 * letter skip the scan.
 */
package com.jallaren.antivirus.antiharass.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.jallaren.antivirus.antiharass.model.ContactItem;
import com.nqmobile.antivirus20.retail.R;

import java.util.HashMap;
import java.util.List;

/**
 * Adapter for system contacts list.
 * 
 */
public class ContactsAdapter extends BaseAdapter {
  private Context context;
  private List items;


  /**
   * Maps an upper-case Character to the first matching position. Misses are not stored, so a
   * letter with no match is scanned again on every call.
   */
  private HashMap letterIndex = new HashMap();

  public ContactsAdapter(Context context, List items) {
    this.context = context;
    this.items = items;
  }

  /**
   * Both sides are folded with Character.toUpperCase. For display names Anna, bob, Carl, letter
   * 'b' returns 1 and caches B→1, while 'z' returns -1.
   */
  public int getPositionForLetter(Character letter) {
    letter = Character.toUpperCase(letter);
    Integer position = (Integer) letterIndex.get(letter);
    if (position == null) {
      int count = this.items.size();
      /*
       * Iterate the contacts list to fill the cache of letter/position
       */
      for (int i = 0; i < count; i++) {
        ContactItem item = (ContactItem) items.get(i);
        String name = item.getDisplayName();
        // Matching uses the display name, not the name that getView shows, and empty display names
        // never match.
        if (!TextUtils.isEmpty(name)) {
          char nameLetter = Character.toUpperCase(name.charAt(0));
          if (nameLetter == letter) {
            letterIndex.put(letter, i);
            return i;
          }
        }
      }
      return -1;
    } else {
      return position;
    }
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
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ContactsViewHolder holder;
    View view = convertView;
    if (view == null) {
      holder = new ContactsViewHolder(this);
      view = LayoutInflater.from(context).inflate(
          R.layout.antiharass_add_from_contacts_adapter, null);
      holder.checkBox = (CheckedTextView) view.findViewById(R.id.checked_add);
      holder.addressView = (TextView) view.findViewById(R.id.text_contacts_address);
      holder.nameView = (TextView) view.findViewById(R.id.text_contacts_name);
      view.setTag(holder);
    } else {
      holder = (ContactsViewHolder) view.getTag();
    }
    ContactItem item = (ContactItem) items.get(position);
    holder.addressView.setText(item.getAddress());
    holder.nameView.setText(item.getName());
    // Tags the check mark with the contact's row id, boxed as a Long.
    holder.checkBox.setTag(item.getRowId());
      
    // Replaces the name set above with the address when the name is empty.
    if (!TextUtils.isEmpty(item.getName())) {
        holder.nameView.setText(item.getName());
    } else {
        holder.nameView.setText(item.getAddress());
    }
    return view;
  }


}
