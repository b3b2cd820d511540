/*
 * Gathers call-log item strings and packs them with PackerFactory under code 10004.
 */
package com.jallaren.androidbackup.cloud2;

import android.content.Context;

import com.jallaren.androidbackup.backup.handler.PackerFactory;

import java.util.Vector;

public class CallLogCollector extends ItemCollector {
    private Context context;

    public CallLogCollector(Context context) {
        this.context = context;
    }

    /**
     * Processes every item gathered so far, not just the latest one.
     */
    public Vector getItems() {
        return PackerFactory.getInstance(context).process(items,
                10004);
    }

    @Override
    void addItem(String item) {
        items.add(item);
    }

}
