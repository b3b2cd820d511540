package com.jallaren.androidbackup.contact.vcard;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Reads the raw contacts of the contacts provider one at a time, composes each as a vCard and
 * hands the text to the writer.
 */
public class VCardExporter {
    private static final String CRLF = "\r\n";

    /** vCards written since reset; a raw contact giving the same text again is not rewritten. */
    private static final Set exported = new HashSet();

    private final ContentResolver resolver;

    private final int vcardType;

    private final boolean careWriterErrors;

    private VCardFileWriter writer;

    private Cursor cursor;

    /** If careWriterErrors is set, a vCard the writer refuses makes exportNext return false. */
    public VCardExporter(Context context, String vcardTypeName, boolean careWriterErrors) {
        this.resolver = context.getContentResolver();
        this.vcardType = VCardTypes.parseType(vcardTypeName);
        this.careWriterErrors = careWriterErrors;
    }

    public static void reset() {
        exported.clear();
    }

    public void setWriter(VCardFileWriter writer) {
        this.writer = writer;
    }

    public String getCharset() {
        // VCardFileWriter encodes with this charset, and it must match the CHARSET=UTF-8 declared
        // on quoted-printable values.
        return "UTF-8";
    }

    /** Opens the raw contacts; false if the provider gives none. */
    public boolean init() {
        // deleted=0 leaves out raw contacts that are marked for deletion.
        cursor = resolver.query(ContactsUris.RAW_CONTACTS_URI, new String[] { "_id" },
                "deleted=0", null, null);
        if (cursor == null) {
            return false;
        }
        // With no rows the cursor is closed and dropped, so isDone() is true and getCount() is 0.
        if (!cursor.moveToFirst()) {
            cursor.close();
            cursor = null;
            return false;
        }
        return true;
    }

    public int getCount() {
        return cursor == null ? 0 : cursor.getCount();
    }

    public boolean isDone() {
        return cursor == null || cursor.isAfterLast();
    }

    /** Writes the current raw contact and moves on. */
    public boolean exportNext() {
        if (isDone()) {
            return false;
        }
        long rawId = cursor.getLong(0);
        // The cursor moves on before the data rows are read, so a contact that fails here is
        // skipped, not retried.
        cursor.moveToNext();
        Entity entity = new Entity(new ContentValues());
        Cursor data = resolver.query(ContactsUris.DATA_URI, null, "raw_contact_id=?",
                new String[] { String.valueOf(rawId) }, null);
        if (data == null) {
            // The cursor has already moved past this contact.
            return false;
        }
        try {
            while (data.moveToNext()) {
                entity.addSubValue(ContactsUris.DATA_URI, ContentValues.fromCursor(data));
            }
        } finally {
            data.close();
        }
        String vcard = compose(entity);
        if (!exported.add(vcard)) {
            // A duplicate counts as success without being written.
            return true;
        }
        // setWriter must be called before exporting.
        boolean written = writer.write(vcard);
        // A refused write fails the call only when careWriterErrors is set.
        return written || !careWriterErrors;
    }

    public void terminate() {
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
        if (writer != null) {
            // Closes the writer's stream. The writer itself stays set.
            writer.close();
        }
    }

    String compose(Entity entity) {
        boolean v30 = VCardTypes.isV30(vcardType);
        StringBuilder builder = new StringBuilder();
        builder.append("BEGIN:VCARD").append(CRLF);
        builder.append("VERSION:").append(v30 ? "3.0" : "2.1").append(CRLF);
        for (Object obj : entity.getSubValues()) {
            ContentValues row = ((UriContentValues) obj).values;
            String mimeType = row.getAsString("mimetype");
            String data1 = row.getAsString("data1");
            List params = typeParams(row, mimeType);
            if ("vnd.android.cursor.item/name".equals(mimeType)) {
                // N order is family;given;middle;prefix;suffix, taken from data3, data2, data5,
                // data4 and data6.
                appendProperty(builder, "N", null, row.getAsString("data3"),
                        row.getAsString("data2"), row.getAsString("data5"),
                        row.getAsString("data4"), row.getAsString("data6"));
                if (!TextUtils.isEmpty(data1)) {
                    appendProperty(builder, "FN", null, data1);
                }
            } else if ("vnd.android.cursor.item/phone_v2".equals(mimeType)) {
                appendProperty(builder, "TEL", params, data1);
            } else if ("vnd.android.cursor.item/email_v2".equals(mimeType)) {
                appendProperty(builder, "EMAIL", params, data1);
            } else if ("vnd.android.cursor.item/postal-address_v2".equals(mimeType)) {
                String street = row.getAsString("data4");
                String city = row.getAsString("data7");
                String region = row.getAsString("data8");
                String postcode = row.getAsString("data9");
                String country = row.getAsString("data10");
                String pobox = row.getAsString("data5");
                String neighborhood = row.getAsString("data6");
                if (TextUtils.isEmpty(street) && TextUtils.isEmpty(city)
                        && TextUtils.isEmpty(region) && TextUtils.isEmpty(postcode)
                        && TextUtils.isEmpty(country) && TextUtils.isEmpty(pobox)) {
                    // Only the formatted address is known: it goes in the street field.
                    street = data1;
                }
                // ADR order is pobox;extended;street;city;region;postcode;country. The
                // neighborhood fills the extended field.
                appendProperty(builder, "ADR", params, pobox, neighborhood, street, city, region,
                        postcode, country);
            } else if ("vnd.android.cursor.item/organization".equals(mimeType)) {
                if (!TextUtils.isEmpty(data1)) {
                    appendProperty(builder, "ORG", null, data1);
                }
                if (!TextUtils.isEmpty(row.getAsString("data4"))) {
                    appendProperty(builder, "TITLE", null, row.getAsString("data4"));
                }
            } else if ("vnd.android.cursor.item/note".equals(mimeType)) {
                appendProperty(builder, "NOTE", null, data1);
            } else if ("vnd.android.cursor.item/website".equals(mimeType)) {
                appendProperty(builder, "URL", null, data1);
            } else if ("vnd.android.cursor.item/photo".equals(mimeType)
                    && row.getAsByteArray("data15") != null) {
                appendPhoto(builder, row.getAsByteArray("data15"), v30);
            }
        }
        builder.append("END:VCARD").append(CRLF);
        return builder.toString();
    }

    /** TYPE values of a phone, email or postal row: its type or X-label, then PREF. */
    private static List typeParams(ContentValues row, String mimeType) {
        List params = new ArrayList();
        int type = row.getAsInt("data2", 7);
        String label = row.getAsString("data3");
        // Type 0 with a label gives a parameter such as "X-Boat". Type 0 without a label falls
        // through to the normal mapping.
        if (type == 0 && !TextUtils.isEmpty(label)) {
            params.add("X-" + label);
        } else {
            String param = "vnd.android.cursor.item/phone_v2".equals(mimeType)
                    ? VCardTypes.phoneParam(type) : VCardTypes.placeParam(type);
            if (param != null) {
                // A mapped value may hold several comma-separated types, and each becomes its own
                // parameter.
                for (String p : param.split(",")) {
                    params.add(p);
                }
            }
        }
        if (row.getAsInt("is_primary", 0) != 0) {
            params.add("PREF");
        }
        return params;
    }

    private void appendProperty(StringBuilder builder, String name, List params,
            String... values) {
        boolean v30 = VCardTypes.isV30(vcardType);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                text.append(';');
            }
            // Null becomes empty so field positions hold. For example, N with only family "Doe" is
            // written as "Doe;;;;".
            text.append(escape(values[i] == null ? "" : values[i], v30));
        }
        builder.append(name);
        if (params != null && !params.isEmpty()) {
            if (v30) {
                // 3.0 writes TEL;TYPE=CELL,PREF, while 2.1 writes TEL;CELL;PREF.
                builder.append(";TYPE=").append(TextUtils.join(",", params));
            } else {
                for (Object param : params) {
                    builder.append(';').append(param);
                }
            }
        }
        String value = text.toString();
        // Only 2.1 uses quoted-printable. In 3.0, line breaks are already escaped and other text
        // is written as is.
        if (!v30 && needsEncoding(value)) {
            builder.append(";ENCODING=QUOTED-PRINTABLE;CHARSET=UTF-8");
            value = encodeQuotedPrintable(value);
        }
        builder.append(':').append(value).append(CRLF);
    }

    private static void appendPhoto(StringBuilder builder, byte[] photo, boolean v30) {
        builder.append(v30 ? "PHOTO;ENCODING=b;TYPE=JPEG:" : "PHOTO;ENCODING=BASE64;JPEG:");
        String base64 = Base64.getEncoder().encodeToString(photo);
        // Lines are cut at 72 characters. Each continuation line starts with a space, which marks
        // it as folded.
        for (int i = 0; i < base64.length(); i += 72) {
            if (i > 0) {
                builder.append(CRLF).append(' ');
            }
            builder.append(base64, i, Math.min(base64.length(), i + 72));
        }
        // vCard 2.1 ends a BASE64 value with an empty line.
        builder.append(CRLF);
        if (!v30) {
            builder.append(CRLF);
        }
    }

    /** vCard 3.0 escapes '\\', ';', ',' and newlines; vCard 2.1 only ';'. */
    private static String escape(String value, boolean v30) {
        if (!v30) {
            return value.replace(";", "\\;");
        }
        return value.replace("\\", "\\\\").replace(";", "\\;").replace(",", "\\,")
                .replace("\r\n", "\\n").replace("\n", "\\n");
    }

    private static boolean needsEncoding(String value) {
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // Characters above 126 or line breaks trigger encoding. A tab or other control
            // character alone does not.
            if (c > 126 || c == '\r' || c == '\n') {
                return true;
            }
        }
        return false;
    }

    private static String encodeQuotedPrintable(String value) {
        StringBuilder builder = new StringBuilder();
        for (byte b : value.getBytes(StandardCharsets.UTF_8)) {
            int c = b & 0xff;
            // '=' is always encoded because it starts an escape, and so is a space (32). For
            // example, "é" becomes "=C3=A9".
            if (c >= 33 && c <= 126 && c != '=') {
                builder.append((char) c);
            } else {
                builder.append('=').append(String.format("%02X", c));
            }
        }
        return builder.toString();
    }
}
