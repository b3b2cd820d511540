/*
 * Empty package-private class with no fields, methods or behavior.
 */
package com.jallaren.antivirus.softsetting;

class SoftSettingStub {
}
