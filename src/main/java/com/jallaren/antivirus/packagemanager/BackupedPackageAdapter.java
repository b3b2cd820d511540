/*
 * Feeds a list view with backup rows drawn from a list the caller passes in, which the adapter
 * keeps by reference and changes in place. Rows are inflated once and reused through an
 * ItemViewHolder kept as the view's tag; mode picks whether each row shows an expand icon or a
 * checkbox. Every bind reloads the package info from disk, and a row whose file no longer parses
 * is dropped. notifyDataSetChanged also refreshes the activity's action button and empty-list
 * title, so each change made through it keeps those in step.
 */
package com.jallaren.antivirus.packagemanager;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nqmobile.antivirus20.retail.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

class BackupedPackageAdapter extends BaseAdapter
{
    final PackageBackupedActivity activity;

    private Context context;
    private LayoutInflater inflater;
    private ArrayList items;
    /**
     * 0 shows expand icons; 1 and 2 show checkboxes and drive the action button. Starts at 0 until
     * setMode is called.
     */
    private int mode;

    ViewActionCallback listener;

    public BackupedPackageAdapter(
            PackageBackupedActivity activity,
            Context context,
            ArrayList list )
    {
        super();
        this.activity = activity;
        this.context = context;
        this.items = list;
        inflater = LayoutInflater.from( context );
        // The context must implement ViewActionCallback, or this cast throws ClassCastException.
        listener = (ViewActionCallback) context;
    }

    /**
     * In modes 1 and 2 the button is enabled only while at least one row is checked: with three
     * rows and one checked it turns on and white, with none it turns off and gray. Other modes
     * leave the button as it is.
     */
    final void updateButtonState()
    {
        Button actionButton = activity.actionButton;

        switch ( mode )
        {
            case 1:
            case 2:
                if ( getCheckedItems() == null || getCheckedItems().size() <= 0 )
                {
                    actionButton.setEnabled( false );
                    actionButton.setTextColor( activity.getResources()
                            .getColor( R.color.nq_color_light_gray ) );
                }
                else
                {
                    actionButton.setEnabled( true );
                    actionButton.setTextColor( Color.WHITE );
                }
            default:
                break;
        }
    }

    /**
     * Returns null when the list is empty, otherwise a new list of the selected items in list
     * order, which may be empty; callers can iterate it while rows are removed from the adapter.
     */
    public synchronized ArrayList getCheckedItems()
    {
        ArrayList result = null;
        if ( items != null && getCount() != 0 )
        {
            int count = getCount();
            result = new ArrayList( count );
            ArrayList items2 = items;
            int len2 = items2.size();
            for ( int i2 = 0; i2 < len2; i2++ )
            {
                PackageListItem it = (PackageListItem) items2.get( i2 );
                if ( it.selected )
                {
                    result.add( it );
                }
            }
        }
        return result;
    }

    public void setMode( int mode )
    {
        this.mode = mode;
    }

    public void addItem( PackageListItem listItem )
    {
        items.add( listItem );
        notifyDataSetChanged();
    }

    public PackageListItem getItemAt( int position )
    {
        return (PackageListItem) items.get( position );
    }

    public void clearItems()
    {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Removes the first equal item without notifying; the caller must trigger a refresh for the
     * list, button and title to follow.
     */
    public void removeItem( PackageListItem listItem )
    {
        items.remove( listItem );
    }

    /**
     * Like removeItem, does not notify.
     */
    public void removeItemAt( int position )
    {
        items.remove( position );
    }

    public int getCount()
    {
        return items.size();
    }

    public Object getItem( int position )
    {
        return getItemAt( position );
    }

    public long getItemId( int position )
    {
        // The id is the position, so ids shift when rows are removed.
        return position;
    }

    public View getView( int position,
                         View convertView,
                         ViewGroup parent )
    {
        ItemViewHolder holder;
        if ( convertView == null )
        {
            convertView = inflater.inflate(
                    R.layout.package_backuped_item,
                    null );
            holder = new ItemViewHolder();
            holder.nameView = (TextView) convertView
                    .findViewById( R.id.package_name );
            holder.iconView = (ImageView) convertView
                    .findViewById( R.id.package_icon );
            holder.expandIconView = (ImageView) convertView
                    .findViewById( R.id.expand_icon );
            holder.checkBox = (CheckBox) convertView
                    .findViewById( R.id.package_checkbox );
            holder.timeView = (TextView) convertView
                    .findViewById( R.id.backup_time );
            convertView.setTag( holder );
        }
        else
        {
            holder = (ItemViewHolder) convertView.getTag();
        }

        // Visibility is set on every bind because a reused row keeps whatever an earlier mode left
        // on it.
        switch ( mode )
        {
            case 0:
                holder.expandIconView.setVisibility( View.VISIBLE );
                holder.checkBox.setVisibility( View.GONE );
                break;
            case 1:
            case 2:
                holder.expandIconView.setVisibility( View.GONE );
                holder.checkBox.setVisibility( View.VISIBLE );
            default:
                break;
        }

        // Refreshed on every bind so the expand listener reports the row the view now shows, not
        // the one it was made for.
        holder.position = position;
        holder.itemView = convertView;
        PackageListItem listItem = (PackageListItem) items.get( position );

        // Index 0 holds the label and index 1 a drawable or null; null overall means the file no
        // longer parses.
        Object[] appInfo = JallaRenPackageManager.loadPackageInfo(
                listItem.getPath(), context );
        if ( appInfo == null )
        {
            // Drops an unreadable entry once the list has finished laying out its rows; the
            // change then lays the list out again without it.
            activity.handler.post( () -> {
                removeItem( listItem );
                notifyDataSetChanged();
            } );
        }
        else
        {

            holder.nameView.setText( (String) appInfo[0] );
            if ( appInfo[1] != null )
            {
                holder.iconView.setImageDrawable( (Drawable) appInfo[1] );
            }
            else
            {
                holder.iconView.setImageDrawable( activity.getResources()
                        .getDrawable( R.drawable.file ) );
            }

            File file = new File( listItem.getPath() );
            // lastModified gives 0 for a missing file, which formats as the epoch in the local
            // time zone.
            Date date = new Date( file.lastModified() );
            SimpleDateFormat df = new SimpleDateFormat( "yyyy-MM-dd HH:mm" );
            String strTime = String.format(
                    activity.getString( R.string.package_manager_backup_time ),
                    df.format( date ) );
            holder.timeView.setText( strTime );
            // A fresh listener is attached on every bind, replacing the one from the view's
            // earlier item.
            holder.checkBox.setChecked( listItem.selected );
            holder.checkBox.setOnClickListener( new CheckBoxClickListener( this,
                    holder,
                    listItem ) );
            holder.expandIconView.setOnClickListener( new ExpandClickListener2(
                    this,
                    holder ) );
        }
        return convertView;
    }

    @Override
    public void notifyDataSetChanged()
    {
        super.notifyDataSetChanged();
        updateButtonState();
        if ( items.size() == 0 )
        {
            activity.titleView.setVisibility( View.VISIBLE );
        }
        else
        {
            activity.titleView.setVisibility( View.GONE );
        }
    }

}
