/*
 * Process-wide static state: a mode number, initially 2, and a lock message.
 */
package com.jallaren.antivirus.antilost.base;

public class AntiLostState {
    public static int mode = 2;
    public static String lockMessage = "";
}
