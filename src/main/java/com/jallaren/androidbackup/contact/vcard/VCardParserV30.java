package com.jallaren.androidbackup.contact.vcard;

/**
 * Reads vCard 3.0 text: as 2.1, but with backslash escapes for '\\', ';', ',' and newlines.
 */
public class VCardParserV30 extends VCardParserV21 {
    public VCardParserV30() {
        // Always uses the default options.
        super(new VCardParseOptions());
    }

    @Override
    protected String getVersion() {
        return "3.0";
    }

    @Override
    protected String unescape(String text) {
        StringBuilder builder = new StringBuilder();
        // Every backslash is dropped and the next char kept, with \n or \N turned into a newline.
        // "a\,b\nc" gives "a,b", a newline, "c". A lone trailing backslash stays.
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\\' && i + 1 < text.length()) {
                char next = text.charAt(++i);
                builder.append(next == 'n' || next == 'N' ? '\n' : next);
            } else {
                builder.append(c);
            }
        }
        return builder.toString();
    }
}
