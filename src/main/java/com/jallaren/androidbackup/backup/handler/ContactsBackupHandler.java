/*
 * Backs up and restores contacts as a vCard file rather than as JSON records. On backup,
 * collectRecords calls exportContacts, which writes every contact as vCard to a temporary file and
 * zips and encrypts it into backupFilePath; collectRecords then reports the count and file size in
 * one JSON object. On restore, the overridden exists decrypts and unzips restoreFilePath, counts
 * its vCards, loads existing contact names into nameToIds and parses the file so a composer can
 * write each contact. The static backupFilePath and totalCount are shared by all instances.
 */
package com.jallaren.androidbackup.backup.handler;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.jallaren.androidbackup.Logger;
import com.jallaren.androidbackup.codec.FileCodec;
import com.jallaren.androidbackup.contact.vcard.ContactNameIndex;
import com.jallaren.androidbackup.contact.vcard.ContactsUris;
import com.jallaren.androidbackup.contact.vcard.VCardCancelledException;
import com.jallaren.androidbackup.contact.vcard.VCardComposer;
import com.jallaren.androidbackup.contact.vcard.VCardEntryHandler;
import com.jallaren.androidbackup.contact.vcard.VCardException;
import com.jallaren.androidbackup.contact.vcard.VCardExporter;
import com.jallaren.androidbackup.contact.vcard.VCardFileWriter;
import com.jallaren.androidbackup.contact.vcard.VCardParseException;
import com.jallaren.androidbackup.contact.vcard.VCardParseOptions;
import com.jallaren.androidbackup.contact.vcard.VCardParserV21;
import com.jallaren.androidbackup.contact.vcard.VCardParserV30;
import com.jallaren.androidbackup.contact.vcard.VCardRestoreStats;
import com.jallaren.androidbackup.contact.vcard.VCardTypes;
import com.jallaren.androidbackup.contact.vcard.VCardVersionException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.TreeMap;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @function：联系人处理器
 */
public class ContactsBackupHandler extends AbstractBackupHandler {
    /**
     * Set by every constructor call; because it is static, the most recently constructed
     * instance's path applies to all instances.
     */
    public static String backupFilePath;

    private String restoreFilePath;

    /**
     * Checked in the export loop and passed by value to each parse call.
     */
    private boolean cancelled;

    /**
     * Holds the last parser used; a v3.0 parser is stored here when the v2.1 parser rejects the
     * file's version.
     */
    private VCardParserV21 parser;

    /**
     * Maps each existing contact display name to the list of its contact ids, keyed without regard
     * to case. loadContactIds fills it, and parseAndRestore hands it to the name index used during
     * restore.
     */
    private TreeMap nameToIds = new TreeMap(
            new ContactNameComparator(this));

    private Context context;

    /**
     * Number of contacts in the last export or restore file; reset to 0 at the start of each.
     */
    public static int totalCount;

    public ContactsBackupHandler(Context context) {
        this.context = context;
        String strFilePath = context.getFilesDir().getAbsolutePath();
        // Avoids a doubled or missing slash between the files directory and the file name.
        if (strFilePath.endsWith("/")) {
            backupFilePath = strFilePath + "contacts_backup.dat";
            restoreFilePath = strFilePath + "contacts_restore.dat";
        } else {
            backupFilePath = strFilePath + "/contacts_backup.dat";
            restoreFilePath = strFilePath + "/contacts_restore.dat";
        }
    }

    /**
     * Builds a VCardComposer with the given charset, or without one and with iso-8859-1 as the
     * read encoding when charset is null. It then attaches a name index over nameToIds and parses
     * the file into the composer. A cancelled parse is reported as success.
     */
    private boolean parseAndRestore(String file, String charset,
            VCardParseOptions parseOptions) {
        int vcardNative = VCardTypes.parseType("default");
        String encoding;
        VCardComposer composer;
        if (charset != null) {
            encoding = charset;
            composer = new VCardComposer(context,
                    context.getContentResolver(),
                    charset, charset, false, vcardNative);
        } else {
            encoding = "iso-8859-1";
            composer = new VCardComposer(context,
                    context.getContentResolver(), null,
                    null, false, vcardNative);
        }

        ContactNameIndex nameIndex = new ContactNameIndex(
                context.getContentResolver(), nameToIds);
        composer.setNameIndex(nameIndex);
        Logger.logDebug("restore contact begin:");
        try {
            return parseFile(file, encoding, composer, parseOptions, false);
        } catch (VCardCancelledException e) {
            return true;
        }
    }

    /**
     * Parses the file first as vCard 2.1; on a version error it reopens the file and retries with
     * the 3.0 parser. Returns true only when one parse completes. An I/O error or a missing file
     * gives false, and parse errors leave the result false unless a cancellation is to be
     * rethrown.
     */
    private boolean parseFile(String file, String encoding,
            VCardEntryHandler callback, VCardParseOptions parseOptions,
            boolean rethrowIfCancelled) throws VCardCancelledException {
        boolean successful = false;
        FileInputStream is;
        try {
            is = new FileInputStream(file);
            parser = new VCardParserV21(parseOptions);
            try {
                // cancelled is a primitive, so the parser sees only its value at the moment of
                // this call.
                parser.parse(is, encoding, callback, cancelled);
                successful = true;
            } catch (VCardVersionException e1) {
                try {
                    // The first stream is closed before the file is reopened; the finally block
                    // closes the second one.
                    is.close();
                } catch (IOException e) {
                }
                try {
                    is = new FileInputStream(file);
                    parser = new VCardParserV30();
                    parser.parse(is, encoding, callback, cancelled);
                    successful = true;
                } catch (FileNotFoundException e2) {
                    return false;
                } catch (VCardVersionException e2) {
                    // A second version error becomes a VCardException, which is caught below, so
                    // the method returns false.
                    throw new VCardException("vCard with unspported version.");
                }
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                    }
                }
            }
        } catch (IOException e2) {
            return false;
        } catch (VCardParseException e) {
            if (e instanceof VCardCancelledException && rethrowIfCancelled) {
                throw (VCardCancelledException) e;
            }
        } catch (VCardException e) {
        }

        return successful;
    }

    /**
     * Counts complete vCards by matching whole lines, ignoring case, while reading the file as
     * iso-8859-1. An END:VCARD line counts only after a BEGIN:VCARD, so the lines BEGIN, END, END
     * give 1. Lines with extra spaces around the markers do not match. Returns the count reached
     * when reading stops, or 0 if the file cannot be opened.
     */
    private int countVCards(String file) {
        int count = 0;
        FileInputStream is = null;
        InputStreamReader isr = null;
        try {
            is = new FileInputStream(file);

            isr = new InputStreamReader(is, "iso-8859-1");
            BufferedReader br = new BufferedReader(isr);
            boolean bNewLine = true;
            String readString = null;
            try {
                // readLine() returns null at the end of the file; the resulting exception ends the loop
                while (true) {
                    readString = br.readLine();
                    if (readString.equalsIgnoreCase("BEGIN:VCARD")) {
                        bNewLine = false;
                    } else if (readString.equalsIgnoreCase("END:VCARD")
                            && bNewLine == false) {
                        bNewLine = true;
                        count++;
                    }
                }
            } catch (IOException exception) {
                br.close();
            }
        } catch (Exception exception) {

        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e1) {
                }
            }
        }

        return count;

    }

    /**
     * Fills nameToIds from the contacts provider, falling back to the legacy people URI when the
     * first query returns null. Names that are null or blank are skipped, and the key stored is
     * the trimmed name. Errors are swallowed, leaving whatever was loaded up to that point.
     */
    private void loadContactIds() {
        android.database.Cursor cursor = null;
        try {
            String[] columns = { "display_name", "_id" };
            cursor = context.getContentResolver().query(
                    ContactsUris.CONTACTS_URI, columns, null, null, null);
            if (cursor == null) {
                Uri CONTENT_URI = Uri.parse("content://contacts/people");
                cursor = context.getContentResolver().query(
                        CONTENT_URI, columns, null, null, null);
            }
            while (cursor != null && cursor.moveToNext()) {
                String name = cursor.getString(cursor
                        .getColumnIndex("display_name"));
                if (name != null && name.trim().length() > 0) {
                    int id = cursor.getInt(cursor.getColumnIndex("_id"));
                    List ids = (List) nameToIds.get(name);
                    if (ids == null) {
                        ids = new ArrayList();
                        ids.add(id);
                        nameToIds.put(name.trim(), ids);
                    } else {
                        ids.add(id);
                    }
                }
            }
        } catch (java.lang.Exception e) {

        } finally {

            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Writes every contact as vCard to a temporary file, then zips and encrypts it into
     * backupFilePath, and returns the exported count. Old temporary and backup files are removed
     * first. A cancel, a failed exportNext or an exception sets the count to 0, although the loop
     * still runs until the exporter is done. Failing to open the temporary file or to init the
     * exporter returns 0 before the zip step.
     */
    public int exportContacts() {
        totalCount = 0;
        Logger.logDebug("packing contacts to file begin...");
        String strTempFile = backupFilePath + "_temp";
        File file = new File(strTempFile);
        if (file.exists()) {
            file.delete();
        }
        file = new File(backupFilePath);
        if (file.exists()) {
            file.delete();
        }

        VCardExporter vCard = null;
        int total = 0;
        // The static exporter state is reset before each export.
        VCardExporter.reset();
        try {
            FileOutputStream fos;
            try {
                fos = new FileOutputStream(strTempFile);
            } catch (FileNotFoundException e) {
                // 打开输出流失败
                return 0;
            }
            vCard = new VCardExporter(context, "default", true);
            vCard.setWriter(new VCardFileWriter(Objects.requireNonNull(vCard),
                    fos));

            if (vCard.init()) {
                total = vCard.getCount();
                if (total <= 0) {
                    total = 0;
                }
                while (!vCard.isDone()) {
                    if (cancelled) {
                        total = 0;
                    }
                    if (!vCard.exportNext()) {
                        total = 0;
                    }
                }
            } else {
                return 0;
            }
        } catch (Exception ex) {
            total = 0;
        } finally {
            if (vCard != null) {
                // terminate runs on every path once the exporter exists, including the early
                // return after a failed init.
                vCard.terminate();
            }
        }

        // Also runs after an exception in the export block, so an encrypted file can be produced
        // while 0 is returned.
        FileCodec.zipAndEncrypt(strTempFile, backupFilePath);
        Logger.logDebug("packing contacts to file end size: " + total);
        totalCount = total;
        return total;
    }

    /**
     * Returns null; this class overrides exists, so the base JSON restore path that calls toRecord
     * is not taken for contacts.
     */
    @Override
    BackupRecord toRecord(Object object) {
        return null;
    }

    /**
     * Always returns a list with one JSON object holding "size" and "fileSize", so process emits a
     * single chunk, while the vCard data itself stays in backupFilePath. Example: 25 contacts
     * packed into a 4,096-byte file give one object with size 25 and fileSize 4096.
     */
    @Override
    public List collectRecords(Vector species) {
        int total = exportContacts();
        List objectList = new ArrayList();
        JSONObject pContactsProcess = new JSONObject();
        objectList.add(pContactsProcess);
        try {
            pContactsProcess.put("size", total);
            pContactsProcess.put("fileSize", new File(backupFilePath).length());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return objectList;
    }

    /**
     * Ignores path and restores from restoreFilePath instead. Returns false when decryptAndUnzip
     * reports an error, when the file holds no complete vCard or when parsing fails. Returns true
     * when the parse succeeds or is cancelled.
     */
    @Override
    public boolean exists(String path) {
        totalCount = 0;
        boolean successful = false;
        int total = 0;
        String strSavedFileName = restoreFilePath;
        Logger.logDebug("download contacts file path:" + strSavedFileName);
        // A non-empty return is treated as an error; on success the following steps read the same
        // path.
        String strErr = FileCodec.decryptAndUnzip(strSavedFileName);
        if (TextUtils.isEmpty(strErr)) {
            try {
                // Restore statistics are reset and switched on before parsing, so the count logged
                // in the finally block comes from this run.
                VCardRestoreStats.reset();
                VCardRestoreStats.clear();
                VCardRestoreStats.setActive(true);
                if (TextUtils.isEmpty(strSavedFileName)) {
                    return true;
                }

                total = countVCards(strSavedFileName);
                // A file with no complete vCard counts as failure.
                if (total <= 0) {
                    return false;

                }

                totalCount = total;
                // Existing contacts are loaded before parsing so that the name index built in
                // parseAndRestore sees them.
                loadContactIds();

                VCardParseOptions options = new VCardParseOptions();
                String encoding = options.getCharset();
                // UTF-8 is used when the parse options give no charset.
                if (TextUtils.isEmpty(encoding)) {
                    encoding = "UTF-8";
                }
                successful = parseAndRestore(strSavedFileName, encoding,
                        options);
            } catch (Exception exception) {
                successful = false;
            } finally {
                Logger.logDebug("total contact:" + total + " restore:"
                        + VCardRestoreStats.getRestoredCount());
            }

        }

        return successful;

    }

    /**
     * Never called by this class, because exists does the restore itself; it always reports
     * success.
     */
    @Override
    public boolean restoreRecords(List records) {
        return true;
    }

}
