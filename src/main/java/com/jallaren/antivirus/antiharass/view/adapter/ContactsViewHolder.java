package com.jallaren.antivirus.antiharass.view.adapter;

import android.widget.CheckedTextView;
import android.widget.TextView;

/**
 * ViewHolder for list items from Android System contacts.
 */
class ContactsViewHolder
{
  TextView nameView;
  TextView addressView;
  CheckedTextView checkBox;
  final ContactsAdapter adapter;

  ContactsViewHolder(ContactsAdapter adapter)
  {
    this.adapter = adapter;
  }
}
