/*
 * A JSONObject whose subclasses supply a serialize() string form.
 */
package com.jallaren.androidbackup.backup.handler;

import org.json.JSONObject;

/**
 * 备份记录
 * 
 */
public abstract class BackupRecord extends JSONObject {
    abstract String serialize();
}
