/*
 * Collects an app's tags and category bits, then tests a FilterRule against them; a rule matches
 * only when both its category test and its tag test pass.
 */
package com.jallaren.antivirus.settings;

import android.text.TextUtils;

import java.util.ArrayList;

public class FilterRules {
    private ArrayList tags = new ArrayList();
    private int flags;

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    /** Adds a type bit (1 user app, 2 launcher system app, 4 other) to the flags. */
    public void addType(int type) {
        flags |= type;
    }

    public void addTag(String tag) {
        if (!tags.contains(tag)) {
            tags.add(tag);
        }
    }

    public boolean matches(FilterRule rule) {
        return (matchesFlags(rule) && matchesTag(rule));
    }

    private boolean matchesTag(FilterRule rule) {
        return (TextUtils.isEmpty(rule.tag) || tags.contains(rule.tag));
    }

    /**
     * A category of zero or less matches anything; otherwise one shared bit is enough, e.g.
     * category 2 against flags 5 (1|4) gives 0 and fails.
     */
    private boolean matchesFlags(FilterRule rule) {
        return (rule.category <= 0 || (rule.category & flags) != 0);
    }
}
