/*
 * Declares twelve constants, named by case number from 2 through 13, with no fields or methods.
 */
package com.jallaren.antivirus.ui;

public enum TrafficCase 
{
    EnumTTCase2,
    EnumTTCase3,
    EnumTTCase4,
    EnumTTCase5,
    EnumTTCase6,
    EnumTTCase7,
    EnumTTCase8,
    EnumTTCase9,
    EnumTTCase10,
    EnumTTCase11,
    EnumTTCase12,
    EnumTTCase13
}
