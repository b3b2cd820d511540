package com.jallaren.androidbackup.contact.vcard;

import android.content.ContentResolver;
import android.content.Context;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Builds one VCardRestoreStats contact from each parsed vCard and hands it to the name index,
 * which writes it to the contacts provider.
 */
public class VCardComposer implements VCardEntryHandler {
    private final String sourceCharset;

    private final String targetCharset;

    private final boolean strictLineBreaking;

    private final int vcardType;

    private EntryListener nameIndex;

    private VCardRestoreStats current;

    /**
     * ORG and TITLE values are held per vCard until endEntry pairs them. startEntry clears them.
     */
    private final List companies = new ArrayList();

    private final List titles = new ArrayList();

    /**
     * Text values are re-read from sourceCharset into targetCharset when both are given and
     * differ. Unless strictLineBreaking is set, CRLF inside values becomes LF.
     */
    public VCardComposer(Context context, ContentResolver resolver, String sourceCharset,
            String targetCharset, boolean strictLineBreaking, int vcardType) {
        this.sourceCharset = sourceCharset;
        this.targetCharset = targetCharset;
        this.strictLineBreaking = strictLineBreaking;
        this.vcardType = vcardType;
    }

    public void setNameIndex(EntryListener nameIndex) {
        this.nameIndex = nameIndex;
    }

    @Override
    public void start() {
        if (nameIndex != null) {
            nameIndex.begin();
        }
    }

    @Override
    public void end() {
        if (nameIndex != null) {
            nameIndex.end();
        }
    }

    @Override
    public void startEntry() {
        current = new VCardRestoreStats(vcardType);
        companies.clear();
        titles.clear();
    }

    @Override
    public void endEntry() {
        // ORG and TITLE are paired in order; a TITLE with no ORG makes its own entry.
        int count = Math.max(companies.size(), titles.size());
        // For example, ORG A, ORG B and TITLE X give (A, X) and (B, ""). Only the first pair is
        // marked primary.
        for (int i = 0; i < count; i++) {
            String company = i < companies.size() ? (String) companies.get(i) : "";
            String title = i < titles.size() ? (String) titles.get(i) : "";
            current.organizations.add(new OrganizationEntry(1, company, title, i == 0));
        }
        if (nameIndex != null) {
            nameIndex.commitEntry(current);
        }
        // Properties arriving after this and before the next startEntry are dropped.
        current = null;
    }

    @Override
    public void onProperty(String name, VCardProperty property) {
        // Properties outside startEntry/endEntry are ignored.
        if (current == null) {
            return;
        }
        List values = new ArrayList();
        for (Object value : property.valueList) {
            values.add(convert((String) value));
        }
        // The first decoded value is used. A property with no values gives "".
        String value = values.isEmpty() ? "" : (String) values.get(0);
        Collection types = property.getParameterValues("TYPE");
        // A PREF among the TYPE values marks the entry primary.
        boolean isPrimary = VCardTypes.has(types, "PREF");
        String label = VCardTypes.customLabel(types);
        if (name.equals("FN")) {
            current.formattedName = value;
        } else if (name.equals("N")) {
            // All parts are kept, not just the first.
            current.nameParts = values;
            current.names.add(new NameEntry(1, values, null, false));
        } else if (name.equals("TEL")) {
            // With a custom label the type is 0 and the label carries the meaning. Otherwise TYPE
            // maps to a phone type.
            current.phones.add(new PhoneEntry(label != null ? 0 : VCardTypes.phoneType(types),
                    value, label, isPrimary));
        } else if (name.equals("EMAIL")) {
            // The entry's index is its position among this contact's emails so far.
            TypedValueEntry email = new TypedValueEntry(current.emails.size(),
                    label != null ? 0 : VCardTypes.placeType(types), label, value, 0, "");
            email.isPrimary = isPrimary;
            current.emails.add(email);
        } else if (name.equals("ADR")) {
            // pobox;extended;street;city;region;postcode;country, joined as one address.
            StringBuilder address = new StringBuilder();
            for (Object part : values) {
                if (!TextUtils.isEmpty((String) part)) {
                    // Empty parts are skipped and the rest trimmed. For example, ";;12 Main
                    // St;Springfield;;;" becomes "12 Main St Springfield".
                    address.append(address.length() > 0 ? " " : "").append(((String) part).trim());
                }
            }
            TypedValueEntry postal = new TypedValueEntry(current.postals.size(),
                    label != null ? 0 : VCardTypes.placeType(types), label,
                    address.toString(), 0, "");
            postal.isPrimary = isPrimary;
            current.postals.add(postal);
        } else if (name.equals("ORG")) {
            companies.add(value);
        } else if (name.equals("TITLE")) {
            titles.add(value);
        } else if (name.equals("NOTE")) {
            current.notes.add(new NoteEntry(current.notes.size(), 1, null, value));
        } else if (name.equals("URL")) {
            current.websites.add(new LabelValueEntry(current.websites.size(), 7, null, value));
        } else if (name.equals("PHOTO") && property.rawBytes != null) {
            // The format is the first TYPE value, or null when there is none.
            String format = types == null || types.isEmpty() ? null
                    : (String) types.iterator().next();
            current.photos.add(new PhotoEntry(1, format, property.rawBytes));
        }
    }

    private String convert(String value) {
        // A null value stays null, so the first value taken in onProperty can be null.
        if (value == null) {
            return null;
        }
        if (sourceCharset != null && targetCharset != null
                && !sourceCharset.equalsIgnoreCase(targetCharset)) {
            try {
                // The value's bytes in sourceCharset are read back as targetCharset. If either
                // charset is unsupported, the value is left unchanged.
                value = new String(value.getBytes(sourceCharset), targetCharset);
            } catch (UnsupportedEncodingException e) {
                // The value stays as read.
            }
        }
        return strictLineBreaking ? value : value.replace("\r\n", "\n");
    }
}
