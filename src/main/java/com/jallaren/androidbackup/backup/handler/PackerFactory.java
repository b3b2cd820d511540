package com.jallaren.androidbackup.backup.handler;

import android.content.Context;

import java.util.Vector;

/**
 * Picks the packer for a backup type code: 10003 SMS, 10004 call log, 10005 contacts. A type without a
 * packer has nothing to pack and nothing restored.
 */
public class PackerFactory {
    private static PackerFactory instance;
    private final Context context;

    private PackerFactory(Context context) {
        // The singleton outlives any activity, so it keeps the application context, and keeps the
        // given context only when that is null.
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    /**
     * Only the first caller's context is used; contexts passed in later calls are ignored.
     */
    public static synchronized PackerFactory getInstance(Context context) {
        if (instance == null) {
            instance = new PackerFactory(context);
        }
        return instance;
    }

    /**
     * A new handler is made on every call, so no state carries over from one process or restore to
     * the next.
     */
    private Packer packer(int type) {
        switch (type) {
            case 10003:
                return new SmsHandler(context);
            case 10004:
                return new CallLogHandler(context);
            case 10005:
                return new ContactsBackupHandler(context);
            default:
                return null;
        }
    }

    public Vector process(Vector items, int type) {
        Packer p = packer(type);
        return p == null ? null : p.process(items);
    }

    public boolean exists(String path, int type) {
        Packer p = packer(type);
        return p != null && p.exists(path);
    }
}
