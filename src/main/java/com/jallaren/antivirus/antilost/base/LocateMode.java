/*
 * Locate modes: None, Net, Sms, and the Demo and DemoAlarm variants.
 */
package com.jallaren.antivirus.antilost.base;

public enum LocateMode {
    None,
    Net,
    Sms,
    Demo,
    DemoAlarm,
    ;
}
