/*
 * Feeds a list of RemoteFileInfo entries to a list view, showing each entry's path, its checksum
 * and a checked or unchecked icon taken from a parallel boolean array. getView inflates a row
 * once, caches its three child views in an ItemViewHolder stored as the row's tag, and reuses that
 * holder when the row is recycled; bindView then fills it for the position. setChecked swaps in a
 * new array and triggers a redraw.
 */
package com.jallaren.androidbackup.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallaren.androidbackup.DrawableRes;
import com.jallaren.androidbackup.IdRes;
import com.jallaren.androidbackup.LayoutRes;
import com.jallaren.androidbackup.media.RemoteFileInfo;

import java.util.List;

public class BackupItemAdapter extends BaseAdapter
{
  /**
   * Untyped list: bindView casts each element to RemoteFileInfo, so any other element type fails
   * with ClassCastException.
   */
  private List items;
  private LayoutInflater inflater;
  /**
   * Indexed by the same positions as items, so it must be at least as long as the list or bindView
   * throws ArrayIndexOutOfBoundsException.
   */
  private boolean[] checked;

  public BackupItemAdapter(Context context, List items, boolean[] checked)
  {
    this.items = items;
    this.checked = checked;
    this.inflater = LayoutInflater.from(context);
  }

  private void bindView(ItemViewHolder holder, int position)
  {
    String title = ((RemoteFileInfo)this.items.get(position)).path;
    String checksum = ((RemoteFileInfo)this.items.get(position)).checksum;
    boolean checked = this.checked[position];

    holder.titleView.setText(title);
    // String.valueOf turns a null checksum into the text "null" rather than throwing.
    holder.subtitleView.setText(String.valueOf(checksum));

    if (checked)
      holder.checkIcon.setImageResource(DrawableRes.item_checked);
    else
      holder.checkIcon.setImageResource(DrawableRes.item_unchecked);
  }

  public void setChecked(boolean[] checked)
  {
    this.checked = checked;
    notifyDataSetChanged();
  }

  @Override
  public int getCount() {
    return this.items.size();
  }

  @Override
  public Object getItem(int position) {
    return this.items.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    ItemViewHolder holder;
    if (convertView == null)
    {
      holder = new ItemViewHolder(this);
      // Inflated without a parent, so layout_ attributes on the row's root are not applied against
      // the list.
      convertView = this.inflater.inflate(LayoutRes.backup_item, null);

      holder.titleView = ((TextView)convertView.findViewById(IdRes.item_title));
      holder.subtitleView = ((TextView)convertView.findViewById(IdRes.item_subtitle));
      holder.checkIcon = ((ImageView)convertView.findViewById(IdRes.item_check));

      convertView.setTag(holder);
    } else {
      holder = (ItemViewHolder)convertView.getTag();
    }

    bindView(holder, position);

    return convertView;
  }
}
