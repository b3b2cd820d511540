/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.jallaren.antivirus.services;

class ServiceStub {
}
