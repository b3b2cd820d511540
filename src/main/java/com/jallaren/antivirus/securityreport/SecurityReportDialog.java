/*
 * Declares SecurityReportDialog, a public class with no members of its own.
 */
package com.jallaren.antivirus.securityreport;

public class SecurityReportDialog
{
}
