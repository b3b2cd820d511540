/*
 * Gathers SMS item strings and packs them with PackerFactory under code 10003.
 */
package com.jallaren.androidbackup.cloud2;

import android.content.Context;

import com.jallaren.androidbackup.backup.handler.PackerFactory;

import java.util.Vector;

public class SmsCollector extends ItemCollector {
    private Context context;

    public SmsCollector(Context context) {
        this.context = context;
    }

    /**
     * Processes every item gathered so far, not just the latest one.
     */
    public Vector getItems() {
        return PackerFactory.getInstance(context).process(items,
                10003);
    }

    @Override
    void addItem(String item) {
        items.add(item);
    }

}
