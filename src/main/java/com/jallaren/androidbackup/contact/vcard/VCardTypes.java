package com.jallaren.androidbackup.contact.vcard;

import java.util.Collection;
import java.util.Iterator;

/**
 * vCard type flags (version and name order) and the mapping between the contacts provider's
 * data types and vCard TYPE parameters.
 */
public final class VCardTypes {
    /**
     * FLAG_V21 is 0, so 2.1 simply means FLAG_V30 is unset, and flags combine with '|'.
     */
    public static final int FLAG_V21 = 0;

    public static final int FLAG_V30 = 1;

    /** Names are written family name first (as in N), not given name first. */
    public static final int FLAG_FAMILY_NAME_FIRST = 2;

    private VCardTypes() {
    }

    /**
     * "default" and unknown names give vCard 2.1 with given-name-first display names.
     */
    public static int parseType(String name) {
        if ("v30_generic".equalsIgnoreCase(name)) {
            return FLAG_V30;
        } else if ("v21_japanese".equalsIgnoreCase(name)) {
            return FLAG_V21 | FLAG_FAMILY_NAME_FIRST;
        } else if ("v30_japanese".equalsIgnoreCase(name)) {
            return FLAG_V30 | FLAG_FAMILY_NAME_FIRST;
        }
        return FLAG_V21;
    }

    public static boolean isV30(int type) {
        return (type & FLAG_V30) != 0;
    }

    /**
     * N lists family, given, middle, prefix, suffix; a given-name-first display name reads them
     * backwards.
     */
    public static boolean usesReversedNameOrder(int type) {
        return (type & FLAG_FAMILY_NAME_FIRST) == 0;
    }

    // Phone types of the contacts provider and their TYPE parameters (0 is a custom label).
    private static final String[] PHONE_PARAMS = { null, "HOME", "CELL", "WORK", "WORK,FAX",
            "HOME,FAX", "PAGER", "VOICE" };

    public static String phoneParam(int type) {
        // The index is the provider phone type. 0, negative values and values past 7 give "VOICE".
        return type > 0 && type < PHONE_PARAMS.length ? PHONE_PARAMS[type] : "VOICE";
    }

    public static int phoneType(Collection params) {
        // FAX is checked first, so "WORK,FAX" gives 4, not 3. CELL beats WORK and HOME, so
        // "WORK;CELL" gives 2.
        if (has(params, "FAX")) {
            return has(params, "HOME") ? 5 : 4;
        }
        if (has(params, "CELL")) {
            return 2;
        } else if (has(params, "PAGER")) {
            return 6;
        } else if (has(params, "WORK")) {
            return 3;
        } else if (has(params, "HOME")) {
            return 1;
        }
        // Nothing recognised gives 7, which phoneParam writes as "VOICE".
        return 7;
    }

    // Email, postal and organization types: 1 home, 2 work, 3 other.
    public static String placeParam(int type) {
        // Type 3 and any other value give null, so no TYPE is written.
        return type == 1 ? "HOME" : type == 2 ? "WORK" : null;
    }

    public static int placeType(Collection params) {
        // HOME wins when both HOME and WORK are present.
        if (has(params, "HOME")) {
            return 1;
        } else if (has(params, "WORK")) {
            return 2;
        }
        return 3;
    }

    /** The first TYPE value starting with "X-", without the prefix: a custom label. */
    public static String customLabel(Collection params) {
        if (params != null) {
            for (Iterator it = params.iterator(); it.hasNext();) {
                String value = (String) it.next();
                // Example: "x-Gym" gives "Gym", while a bare "X-" is skipped.
                if (value.length() > 2 && value.toUpperCase().startsWith("X-")) {
                    return value.substring(2);
                }
            }
        }
        return null;
    }

    /**
     * Null params give false. Values must be Strings and are matched case-insensitively.
     */
    public static boolean has(Collection params, String value) {
        if (params != null) {
            for (Iterator it = params.iterator(); it.hasNext();) {
                if (value.equalsIgnoreCase((String) it.next())) {
                    return true;
                }
            }
        }
        return false;
    }
}
