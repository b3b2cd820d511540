/*
 * Switches a row's expand icon to the back image and passes the holder's current position and row
 * view to the adapter's ViewActionCallback; getView updates both on every bind, so they match the
 * row tapped.
 */
package com.jallaren.antivirus.packagemanager;

import android.view.View;
import android.widget.ImageView;

import com.nqmobile.antivirus20.retail.R;

class ExpandClickListener2 implements View.OnClickListener
{
    final BackupedPackageAdapter adapter;
    final ItemViewHolder holder;

    ExpandClickListener2( BackupedPackageAdapter adapter,
                          ItemViewHolder holder )
    {
        this.adapter = adapter;
        this.holder = holder;
    }

    public void onClick( View v )
    {
        ImageView expandIcon = holder.expandIconView;
        expandIcon.setImageResource( R.drawable.package_back_icon );
        adapter.listener.onViewAction( holder.position, holder.itemView );
    }
}
