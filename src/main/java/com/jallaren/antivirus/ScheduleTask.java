/*
 * Contract for scheduled jobs: a type code, a next run time and a run callback.
 */
package com.jallaren.antivirus;

public interface ScheduleTask {
    int getType();
    long getNextRunTime();
    boolean onTime();
}
