/*
 * Turns a list of selected items into five flags and calls ClearDataTask.clearData with them on
 * this thread.
 */
package com.jallaren.androidbackup.cloud2;

import java.util.Vector;

/**
 * preprocess clear data items
 */
class ClearDataThread extends Thread {
    final ClearDataTask owner;
    final Vector items;
    ClearDataThread(ClearDataTask owner, Vector items) {
        this.owner=owner;
        this.items=items;
    }

    @Override
    public void run() {

        int file = 0;
        int photo = 0;

        int contact = 0;
        int sms = 0;
        int calllog = 0;

        // A flag becomes 1 if any item has its code: 10001 photo, 10002 file, 10003 contact, 10004
        // sms, 10005 calllog. Duplicates change nothing, and unknown codes or a null list leave
        // the flags at 0. Example: codes 10001 and 10004 give photo 1 and sms 1.
        if (null != items) {
            int length = items.size();
            for (int i = 0; i < length; i++) {
                int result = ((ResultInfo) items.get(i)).getCode();
                switch (result) {
                case 10001:
                    photo = 1;
                    break;
                case 10002:
                    file = 1;
                    break;
                case 10003:
                    contact = 1;
                    break;
                case 10004:
                    sms = 1;
                    break;
                case 10005:
                    calllog = 1;
                    break;
                }
            }
        }

        // file is passed in the video position.
        owner.clearData(contact, sms, calllog, photo, file);
    }
}
