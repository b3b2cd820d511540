package com.jallaren.androidbackup.contact.vcard;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.List;

/**
 * Reads vCard 2.1 text and hands each vCard's properties to a VCardEntryHandler. Lines that
 * start with a space or tab continue the line before; quoted-printable values continue while a
 * line ends with '='. A VERSION other than this parser's raises VCardVersionException.
 */
public class VCardParserV21 {
    /** Properties whose value is a list split on ';'. */
    private static final String[] LIST_PROPERTIES = { "N", "ADR", "ORG" };

    protected final VCardParseOptions options;

    private BufferedReader reader;

    private String pushedBack;

    private String charset;

    public VCardParserV21(VCardParseOptions options) {
        this.options = options != null ? options : new VCardParseOptions();
    }

    protected String getVersion() {
        return "2.1";
    }

    /**
     * Parses every vCard in the stream. If cancelled is set, stops with VCardCancelledException
     * at the first vCard.
     */
    public void parse(InputStream is, String encoding, VCardEntryHandler handler,
            boolean cancelled) throws IOException, VCardException {
        charset = encoding != null ? encoding : options.getCharset();
        reader = new BufferedReader(new InputStreamReader(is, charset));
        pushedBack = null;
        handler.start();
        String line;
        while ((line = readLogicalLine()) != null) {
            if (!line.trim().equalsIgnoreCase("BEGIN:VCARD")) {
                // Text between vCards is skipped.
                continue;
            }
            if (cancelled) {
                throw new VCardCancelledException();
            }
            handler.startEntry();
            parseItems(handler);
            handler.endEntry();
        }
        handler.end();
    }

    private void parseItems(VCardEntryHandler handler) throws IOException, VCardException {
        VCardProperty property = new VCardProperty();
        String line;
        while ((line = readLogicalLine()) != null) {
            if (line.trim().length() == 0) {
                continue;
            }
            if (line.trim().equalsIgnoreCase("END:VCARD")) {
                return;
            }
            int colon = findColon(line);
            if (colon < 0) {
                throw new VCardParseException("Invalid line: " + line);
            }
            property.reset();
            property.setRawBytes(null);
            String name = parseNameAndParams(line.substring(0, colon), property);
            String value = line.substring(colon + 1);
            if (name.equals("BEGIN")) {
                // A nested vCard (e.g. AGENT) is skipped up to its own END.
                parseItems(new SkippingHandler());
                continue;
            }
            if (name.equals("VERSION")) {
                if (!value.trim().equals(getVersion())) {
                    throw new VCardVersionException("Unexpected version: " + value);
                }
                continue;
            }
            Collection encodings = property.getParameterValues("ENCODING");
            if (VCardTypes.has(encodings, "QUOTED-PRINTABLE")) {
                String qp = readQuotedPrintable(value);
                addValues(name, decodeQuotedPrintable(qp, property), property);
            } else if (VCardTypes.has(encodings, "BASE64") || VCardTypes.has(encodings, "B")) {
                property.setRawBytes(Base64.getMimeDecoder().decode(value.trim()));
            } else {
                addValues(name, value, property);
            }
            handler.onProperty(name, property);
        }
        throw new VCardParseException("END:VCARD missing");
    }

    /** "group.NAME;TYPE=A,B;HOME" fills group and parameters and gives "NAME" in upper case. */
    private String parseNameAndParams(String head, VCardProperty property) {
        List parts = split(head, ';');
        String name = ((String) parts.get(0)).trim();
        int dot = name.lastIndexOf('.');
        if (dot >= 0) {
            property.setGroup(name.substring(0, dot));
            name = name.substring(dot + 1);
        }
        for (int i = 1; i < parts.size(); i++) {
            String param = ((String) parts.get(i)).trim();
            int eq = param.indexOf('=');
            if (eq < 0) {
                // vCard 2.1 allows a bare type, "TEL;HOME:".
                property.addParameter("TYPE", param);
                continue;
            }
            String paramName = param.substring(0, eq).trim().toUpperCase();
            for (Object v : split(param.substring(eq + 1), ',')) {
                String paramValue = ((String) v).trim();
                if (paramValue.length() > 1 && paramValue.startsWith("\"")
                        && paramValue.endsWith("\"")) {
                    paramValue = paramValue.substring(1, paramValue.length() - 1);
                }
                property.addParameter(paramName,
                        paramName.equals("ENCODING") ? paramValue.toUpperCase() : paramValue);
            }
        }
        return name.toUpperCase();
    }

    private void addValues(String name, String value, VCardProperty property) {
        boolean isList = false;
        for (String listName : LIST_PROPERTIES) {
            isList |= listName.equals(name);
        }
        if (isList) {
            for (Object part : split(value, ';')) {
                property.addValue(unescape((String) part));
            }
        } else {
            property.addValue(unescape(value));
        }
    }

    /** vCard 2.1 escapes only ';' (and the backslash before it). */
    protected String unescape(String text) {
        return text.replace("\\;", ";");
    }

    /** Splits on sep where it is neither escaped with a backslash nor inside double quotes. */
    private static List split(String text, char sep) {
        List parts = new ArrayList();
        StringBuilder current = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\\' && i + 1 < text.length()) {
                current.append(c).append(text.charAt(++i));
                continue;
            }
            if (c == '"') {
                quoted = !quoted;
            }
            if (c == sep && !quoted) {
                parts.add(current.toString());
                current.setLength(0);
            } else {
                current.append(c);
            }
        }
        parts.add(current.toString());
        return parts;
    }

    private static int findColon(String line) {
        boolean quoted = false;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (c == '"') {
                quoted = !quoted;
            } else if (c == ':' && !quoted) {
                return i;
            }
        }
        return -1;
    }

    private String readQuotedPrintable(String first) throws IOException {
        StringBuilder builder = new StringBuilder(first);
        String line;
        // A soft line break ('=' at the end) joins the next physical line.
        while (builder.length() > 0 && builder.charAt(builder.length() - 1) == '='
                && (line = readPhysicalLine()) != null) {
            builder.setLength(builder.length() - 1);
            builder.append(line);
        }
        return builder.toString();
    }

    /**
     * Decodes =XX bytes in the property's CHARSET (or the file's), then splits list values.
     */
    private String decodeQuotedPrintable(String text, VCardProperty property)
            throws VCardParseException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '=' && i + 2 < text.length()) {
                try {
                    out.write(Integer.parseInt(text.substring(i + 1, i + 3), 16));
                    i += 2;
                    continue;
                } catch (NumberFormatException e) {
                    // Not an escape: kept as is.
                }
            }
            out.write(c);
        }
        Collection charsets = property.getParameterValues("CHARSET");
        String cs = charsets != null && !charsets.isEmpty()
                ? (String) charsets.iterator().next() : charset;
        try {
            return new String(out.toByteArray(), cs);
        } catch (UnsupportedEncodingException e) {
            throw new VCardParseException("Unknown charset " + cs);
        }
    }

    private String readPhysicalLine() throws IOException {
        if (pushedBack != null) {
            String line = pushedBack;
            pushedBack = null;
            return line;
        }
        return reader.readLine();
    }

    /** Joins continuation lines (leading space or tab) onto the line before. */
    private String readLogicalLine() throws IOException {
        String line = readPhysicalLine();
        if (line == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder(line);
        String next;
        while ((next = reader.readLine()) != null) {
            if (builder.length() > 0 && builder.charAt(builder.length() - 1) == '='
                    && isQuotedPrintable(builder.toString())) {
                // A soft line break: readQuotedPrintable joins the next line itself.
                pushedBack = next;
                break;
            }
            if (next.length() > 0 && (next.charAt(0) == ' ' || next.charAt(0) == '\t')) {
                builder.append(next.substring(1));
            } else {
                pushedBack = next;
                break;
            }
        }
        return builder.toString();
    }

    private boolean isQuotedPrintable(String line) {
        int colon = findColon(line);
        if (colon < 0) {
            return false;
        }
        VCardProperty property = new VCardProperty();
        parseNameAndParams(line.substring(0, colon), property);
        return VCardTypes.has(property.getParameterValues("ENCODING"), "QUOTED-PRINTABLE");
    }

    /** Drops the properties of a nested vCard. */
    private static class SkippingHandler implements VCardEntryHandler {
        public void start() {
        }

        public void end() {
        }

        public void startEntry() {
        }

        public void endEntry() {
        }

        public void onProperty(String name, VCardProperty property) {
        }
    }
}
