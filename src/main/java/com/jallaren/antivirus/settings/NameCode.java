/*
 * Pairs a name with an int code; both fields are package-private.
 */
package com.jallaren.antivirus.settings;

public class NameCode {
    String name;
    int code;

    public NameCode(String name, int code) {
        this.code = code;
        this.name = name;
    }
}
