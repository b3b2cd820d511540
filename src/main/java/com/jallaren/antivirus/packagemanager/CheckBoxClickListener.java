/*
 * Copies a row checkbox's state into its item's selected flag and then refreshes the action
 * button, which is how getCheckedItems learns of a tap.
 */
package com.jallaren.antivirus.packagemanager;

import android.view.View;

class CheckBoxClickListener implements View.OnClickListener
{
    final BackupedPackageAdapter adapter;
    final ItemViewHolder holder;
    final PackageListItem item;

    CheckBoxClickListener( BackupedPackageAdapter adapter,
                           ItemViewHolder holder,
                           PackageListItem item )
    {
        this.adapter = adapter;
        this.holder = holder;
        this.item = item;
    }

    public void onClick( View v )
    {
        // The checkbox has already toggled when onClick runs, so this reads the new state.
        if ( holder.checkBox.isChecked() )
        {
            item.selected = true;
        }
        else
        {
            item.selected = false;
        }

        adapter.updateButtonState();
    }

}
