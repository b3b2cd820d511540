package com.jallaren.antivirus.blocklist;

import java.io.Serializable;

/**
 * One charge option offered by the server (an Option element). index is 1 for app-store billing
 * and 3 for points; kind is the points count. Passed to MultiChargesActivity inside an intent.
 */
public class FeatureItem implements Serializable {
    /**
     * Kept fixed so the form serialized into the intent stays readable as fields change.
     */
    private static final long serialVersionUID = 1L;
    public String name;
    public String value;
    public int index;
    public int kind;
}
