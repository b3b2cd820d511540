package com.jallaren.antivirus.billing;

import android.content.ContentValues;
import android.content.Context;

import java.util.List;

public class DatabaseHelper {
    public static DatabaseHelper getInstance(Context c) {
        return null;
    }

    public ContentValues toContentValues(String purchaseInfoJson) {
        return null;
    }

    public void saveList(List purchaseList, boolean isPaid) {
    }

    public boolean isStored(String productName) {
        return false;
    }

    public String readValue(String productName) {
        return null;
    }

    public String readName(String productValue) {
        return null;
    }
}
