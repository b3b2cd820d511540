/*
 * Empty final class; it declares no fields or methods.
 */
package com.jallaren.androidbackup;

public final class Constants {
}
