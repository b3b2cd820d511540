/*
 * Feeds a list view with one row per entry of the guide's titleIds array. Each row's icon and
 * title come from the guide's parallel iconIds and titleIds arrays. getView inflates the row
 * layout only when no recycled view is given. It caches the row's icon and title views in an
 * AdminItemHolder stored as the view tag, so reused rows skip findViewById.
 */
package com.jallaren.antivirus.account;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nqmobile.antivirus20.retail.R;

class AccountAdminAdapter extends BaseAdapter {
  
  final AccountAdminGuide guide;
  private LayoutInflater inflater;
  private Context context;

  public AccountAdminAdapter(AccountAdminGuide a, Context c) {
    guide = a;
    context = c;
    inflater = LayoutInflater.from(context);
  }
  
  

  @Override
  public int getCount() {
    // Only titleIds sets the row count, so iconIds must be at least as long or getView throws
    // ArrayIndexOutOfBoundsException.
    return guide.titleIds.length;
  }

  @Override
  public Object getItem(int position) {
    // The item is just the position boxed as an Integer; no data object is returned.
    return position;
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View view = convertView;
    AdminItemHolder holder;
    
    if (view == null) {
      view = inflater.inflate(R.layout.account_admin_guide_item, null);
      holder = new AdminItemHolder(guide);
      holder.icon = (ImageView) view.findViewById(R.id.account_admin_guide_item_icon);
      holder.title = (TextView) view.findViewById(R.id.account_admin_guide_item_title);
      view.setTag(holder);
    } else {
      holder = (AdminItemHolder) view.getTag();
    }
    
    holder.icon.setImageResource(guide.iconIds[position]);
    holder.title.setText(guide.titleIds[position]);
    // Setting the row's view id to its title resource id lets click code tell rows apart by view
    // id instead of by position.
    view.setId(guide.titleIds[position]);
    
    return view;
  }

}
