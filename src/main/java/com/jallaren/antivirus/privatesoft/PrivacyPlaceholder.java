/*
 * Declares an empty class with no fields or methods.
 */
package com.jallaren.antivirus.privatesoft;

class PrivacyPlaceholder {
}
