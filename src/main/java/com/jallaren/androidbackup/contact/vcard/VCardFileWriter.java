package com.jallaren.androidbackup.contact.vcard;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes the exporter's vCards to a stream in the exporter's charset.
 */
public class VCardFileWriter {
    private final VCardExporter exporter;

    private final OutputStream out;

    public VCardFileWriter(VCardExporter exporter, OutputStream out) {
        this.exporter = exporter;
        this.out = out;
    }

    /** Returns false if the stream refused the text. */
    public boolean write(String vcard) {
        try {
            // Bytes are written in the exporter's charset, matching the CHARSET it declares.
            out.write(vcard.getBytes(exporter.getCharset()));
            return true;
        } catch (IOException e) {
            // A failure is reported only by false, and the stream stays open.
            return false;
        }
    }

    public void close() {
        try {
            // Errors on close are ignored.
            out.close();
        } catch (IOException e) {
        }
    }
}
