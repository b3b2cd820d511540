/*
 * Declares an empty package-private class with no members.
 */
package com.jallaren.antivirus;

class UnusedTaskStub {
}
