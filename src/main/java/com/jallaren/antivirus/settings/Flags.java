/*
 * Holder of one mutable static int flag, which starts at 1.
 */
package com.jallaren.antivirus.settings;

public final class Flags {
    public static int enabled = 1;

}
