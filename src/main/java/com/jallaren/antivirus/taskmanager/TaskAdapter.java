/*
 * ListView adapter over a list of ProcessItem that it holds by reference, so its removals also
 * change the caller's list. Each row shows a label, an icon, a memory figure and a checkbox bound
 * to the item's selected flag. Checkbox clicks go through ItemCheckListener back to TaskList. The
 * list accessors and removeItem are synchronized on the adapter instance.
 */
package com.jallaren.antivirus.taskmanager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallaren.antivirus.settings.AppUtils;
import com.jallaren.antivirus.settings.FilterRule;
import com.jallaren.antivirus.settings.ProcessItem;
import com.nqmobile.antivirus20.retail.R;

import java.util.ArrayList;

public class TaskAdapter extends BaseAdapter {
  private LayoutInflater inflater;
  private ArrayList items;
  private String packageName;

  public TaskAdapter(Context context, ArrayList items, FilterRule rule) {

    inflater = LayoutInflater.from(context);
    this.items = items;
    this.context = context;
    this.packageName = context.getPackageName();
  }
  
  /**
   * Package-private so that ItemCheckListener can reach the owning TaskList through it.
   */
  Context context;
  
  public synchronized ProcessItem getItemAt( int position ) {

    return (ProcessItem) items.get(position);
  }

  /**
   * Returns null when the list is null or empty; otherwise it returns a new list of the selected
   * items, which may itself be empty. TaskList.killSelectedTasks handles these two results
   * differently.
   */
  public synchronized ArrayList getCheckedItems() {

    if (items == null || getCount() == 0) {
      return null;
    }

    ArrayList itemCheckedList = new ArrayList();
    for (Object item : items) {
      ProcessItem processItem = (ProcessItem)item;
      if (processItem.selected) {
        itemCheckedList.add(processItem);
      }
    }

    return itemCheckedList;
  }

  /**
   * ArrayList.remove drops the first element equal to item. With notifyChanged false the ListView
   * is not told until some later notification.
   */
  public synchronized void removeItem( ProcessItem item, boolean notifyChanged ) {

    items.remove(item);
    if (notifyChanged) {
      notifyDataSetChanged();
    }
  }

  @Override
  protected void finalize()
    throws Throwable {

    super.finalize();
    inflater = null;
    items = null;
  }

  @Override
  public synchronized int getCount() {

    return items.size();
  }

  @Override
  public synchronized Object getItem( int position ) {

    return items.get(position);
  }

  @Override
  public synchronized long getItemId( int position ) {

    // Row ids are plain positions, so a row's id changes when a row above it is removed.
    return position;
  }

  @Override
  public View getView( final int position, View convertView, ViewGroup parent ) {

    ItemViewHolder holder;
    // A recycled row already carries its ItemViewHolder as its tag; only new rows are inflated and
    // searched for their views.
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.tasklist_item, null);
      holder = new ItemViewHolder();
      holder.checkBox = (CheckBox)convertView.findViewById( R.id.checkbox );
      holder.iconView = (ImageView)convertView.findViewById( R.id.icon );
      holder.nameView = (TextView)convertView.findViewById( R.id.name );
      holder.memoryView = (TextView)convertView.findViewById( R.id.memory );
      convertView.setTag(holder);
    }
    else
    {
      holder = ( ItemViewHolder ) convertView.getTag();
    }
    

    ProcessItem item = getItemAt(position);
    holder.nameView.setText(item.getLabel(context));
    holder.iconView.setImageDrawable(item.getIcon(context));
    // getPrivateDirty is divided by 1000 and passed to AppUtils.roundTo with 1; for example, 12345
    // becomes 12.345 before rounding.
    String memory = context.getString( R.string.memory_info, AppUtils.roundTo(item.getPrivateDirty(context) / 1000d, 1) );
    holder.memoryView.setText(memory);
    // Checked state is re-read from the item on every bind, since a recycled row may have shown
    // another item.
    holder.checkBox.setChecked(item.selected);
    // this app's own entry cannot be selected
    if( packageName != null && item.packageName.equals( packageName ) )
    {
      holder.checkBox.setVisibility( View.GONE );
      item.selected = false;
    }
    else
    {
      holder.checkBox.setVisibility( View.VISIBLE );
    }
    // A fresh listener on every bind ties the checkbox to the item this recycled row now shows.
    holder.checkBox.setOnClickListener( new ItemCheckListener( this, holder, item ) );
    return convertView;
  }
}
