/*
 * Gathers contact text through addItem into the inherited items list, then gives the whole list to
 * the PackerFactory singleton under code 10005 to build contact files.
 */
package com.jallaren.androidbackup.cloud2;

import android.content.Context;

import com.jallaren.androidbackup.backup.handler.PackerFactory;

import java.util.Vector;

public class ContactItemList extends ItemCollector
{
	private Context context;
	
	public ContactItemList(Context context) {
		this.context = context;
	}
	
	public Vector getContactFiles() {
        return PackerFactory.getInstance(context).process(items, 10005);
    }

	@Override
	void addItem(String message) {
		items.add(message);
	}
	
}
