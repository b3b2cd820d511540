package com.jallaren.antivirus.protocol;

import android.content.ContentValues;
import android.util.Xml;

import com.jallaren.antivirus.blocklist.PayloadCodec;
import com.jallaren.antivirus.server.reply.AppUpdateXmlHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.xml.sax.SAXException;

import standin.server.WireCodec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The app's codecs and reply parsers against the stand-in server's own side of the wire: a payload
 * must survive the trip both ways, and damaged or malformed replies must be refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ProtocolCodecTest {

    @Test
    public void payloadRoundTripsWithTheServerAndRefusesDamage() throws Exception {
        // The non-ASCII character makes the round trip cover multi-byte text.
        String xml = "<Request><Command>16</Command><UID>\u4e2d-1</UID></Request>";
        // Checked both ways: the app encrypts and the server opens; the server seals under a fresh
        // key and the app decrypts.
        byte[] sent = PayloadCodec.encrypt(xml);
        assertEquals(xml, WireCodec.open(sent));
        assertEquals(xml, PayloadCodec.decrypt(WireCodec.seal(xml, WireCodec.newKey())));

        // a flipped key byte or a short body must not decode into some other text
        sent[3] ^= 1;
        // After one bit of byte 3 is flipped, the server must not recover the original text, and
        // the app must throw rather than return text.
        assertFalse(xml.equals(WireCodec.open(sent)));
        try {
            PayloadCodec.decrypt(sent);
            fail("damaged payload decoded");
        } catch (IllegalArgumentException expected) {
        }
        assertNull(WireCodec.open(new byte[16]));
        try {
            // Bytes that are only plain text must be refused the same way.
            PayloadCodec.decrypt("<Response/>".getBytes());
            fail("plain text taken as a payload");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void commandHandlerStopsAtTheCommandAndMalformedRepliesFail() throws Exception {
        // The handler throws StopParseException once it has read Command. Elements after it are
        // never parsed, but the code stays readable.
        CommandXmlHandler handler = new CommandXmlHandler();
        try {
            Xml.parse("<Reply><Command>6</Command><AppUpdate src=\"x\"/></Reply>", handler);
            fail("parse not stopped");
        } catch (StopParseException expected) {
        }
        assertEquals(6, handler.getCommandCode());

        try {
            // The raw & and the missing final '>' make this malformed. The error must be a plain
            // SAXException, not the stop signal.
            Xml.parse("<Reply><Command>6</Command><AppUpdate src=\"a&b\"/></Reply", new AppUpdateXmlHandler(new ContentValues()));
            fail("malformed reply parsed");
        } catch (SAXException e) {
            assertFalse(e instanceof StopParseException);
        }

        ContentValues values = new ContentValues();
        // &amp; must come back as &. FileLength and Necessary are stored as integers, and Prompt
        // is recorded.
        Xml.parse("<Reply><Command>6</Command><AppUpdate src=\"http://h/f.apk?a=1&amp;b=2\" FileName=\"f.apk\" "
                + "FileLength=\"42\" Necessary=\"11\"/><Prompt>new</Prompt></Reply>", new AppUpdateXmlHandler(values));
        assertEquals("http://h/f.apk?a=1&b=2", values.getAsString("AppUpdateSrc"));
        assertEquals(Integer.valueOf(42), values.getAsInteger("AppUpdateFileLength"));
        assertEquals(Integer.valueOf(11), values.getAsInteger("AppUpdateNecessary"));
        assertTrue(values.containsKey("Prompt"));
    }
}
