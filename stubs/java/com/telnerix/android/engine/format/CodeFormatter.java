package com.telnerix.android.engine.format;

/** Stand-in for a part of the Zong payment SDK that is not available: parses and shows a payment code. parseCode keeps only the digits (null if none). */
public class CodeFormatter {
    public String parseCode(String key, String format) {
        if (key == null) {
            return null;
        }
        String digits = key.replaceAll("[^0-9]", "");
        return digits.isEmpty() ? null : digits;
    }

    public String formatCode(Object item, String code) {
        return code == null ? "" : code;
    }
}
