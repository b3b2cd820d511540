package com.telnerix.android.engine.util;

import java.text.Normalizer;

/** Stand-in for a part of the Zong payment SDK that is not available: text helper; normalize() folds the text to NFC and turns null into "". */
public final class TextUtil {
    private TextUtil() {
    }

    public static String normalize(String text) {
        return text == null ? "" : Normalizer.normalize(text, Normalizer.Form.NFC);
    }
}
