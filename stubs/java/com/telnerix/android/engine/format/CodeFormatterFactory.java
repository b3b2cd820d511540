package com.telnerix.android.engine.format;

import android.content.Context;

/** Stand-in for a part of the Zong payment SDK that is not available: hands out the code formatter. */
public final class CodeFormatterFactory {
    private static final CodeFormatterFactory INSTANCE = new CodeFormatterFactory();
    private final CodeFormatter formatter = new CodeFormatter();

    public static CodeFormatterFactory getInstance() {
        return INSTANCE;
    }

    public CodeFormatter getFormatter(Context context) {
        return formatter;
    }
}
