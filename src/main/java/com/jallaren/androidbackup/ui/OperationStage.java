/*
 * Enumerates three stages an operation can be in: default, operation, and result.
 */
package com.jallaren.androidbackup.ui;

enum OperationStage {
    DEFAULT, OPERATION, RESULT
}
