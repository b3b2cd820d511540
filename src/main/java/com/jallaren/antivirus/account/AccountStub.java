/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.jallaren.antivirus.account;

class AccountStub {
}
