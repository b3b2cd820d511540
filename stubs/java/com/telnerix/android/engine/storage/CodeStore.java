package com.telnerix.android.engine.storage;

import android.content.Context;

/** Stand-in for a part of the Zong payment SDK that is not available: keeps the last payment code the user typed, in private preferences. */
public final class CodeStore {
    private CodeStore() {
    }

    public static void save(Context context, String code) {
        context.getSharedPreferences("zong_code", Context.MODE_PRIVATE).edit().putString("code", code).apply();
    }
}
