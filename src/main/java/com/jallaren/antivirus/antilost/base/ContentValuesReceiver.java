/*
 * Callback interface for code that accepts a ContentValues set.
 */
package com.jallaren.antivirus.antilost.base;

import android.content.ContentValues;

public interface ContentValuesReceiver {
    void receiveValues(ContentValues values);
}
