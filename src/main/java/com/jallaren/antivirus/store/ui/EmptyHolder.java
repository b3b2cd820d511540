/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.jallaren.antivirus.store.ui;

class EmptyHolder {
}
