package com.jallaren.antivirus.server.reply;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Xml;

import com.jallaren.antivirus.antilost.protocol.CommandItem;
import com.jallaren.antivirus.antilost.protocol.ParsedResponse;
import com.jallaren.antivirus.antilost.protocol.RequestSender;
import com.jallaren.antivirus.FreshInstall;
import com.jallaren.antivirus.blocklist.PaymentConfig;
import com.jallaren.antivirus.blocklist.XmlResponseHandler;
import com.jallaren.antivirus.common.AntivirusHelper;
import com.jallaren.antivirus.request.AccountService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Requests built by the app's own classes go to the stand-in server on a free port of this
 * machine, and the app's own parsers read its replies.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ServerExchangeTest {
    private StandInServer server;
    private Context context;
    private File store;

    @Before
    public void startServer() throws Exception {
        context = RuntimeEnvironment.getApplication();
        store = Files.createTempDirectory("store").toFile();
        server = new StandInServer(new File("stubs/server/data"), store);
        server.start(0);
        System.setProperty(AntivirusHelper.SERVER_PROPERTY, "http://127.0.0.1:" + server.getPort());
    }

    @After
    public void stopServer() {
        System.clearProperty(AntivirusHelper.SERVER_PROPERTY);
        server.stop();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        assertTrue("no reply in time", FreshInstall.await(done, 0));
    }

    @Test
    public void olderClientIsOfferedTheUpdate() throws Exception {
        final List<String> prompts = new ArrayList<>();
        final List<Integer> statuses = new ArrayList<>();
        ReplyCallback callback = new ReplyCallback() {
            public void onFileLength(long fileLength) {}
            public void onProgress(long bytesReceived) {}
            public void onStatus(int statusCode) { statuses.add(statusCode); }
            public void onMessages(Vector messages) {}
            public void onPrompt(String prompt) { prompts.add(prompt); }
        };
        ContentValues values = new ContentValues();
        values.put("IMEI", "350000000000001");
        values.put("ClientVersion", "2014042401");
        new ReplyProcessor(context, callback).sendRequest(false, values);
        waitFor(() -> !prompts.isEmpty() || !statuses.isEmpty());

        assertEquals("[]", statuses.toString());
        assertEquals("Version 6.8.21.11 is available.", prompts.get(0));
        assertEquals("update.apk", values.getAsString("AppUpdateFileName"));
        assertEquals(Integer.valueOf(12), values.getAsInteger("AppUpdateNecessary"));
        assertTrue(values.getAsString("AppUpdateSrc").endsWith("/files/update.apk?v=6.8.21.11&c=6.8.20.11"));
    }

    @Test
    public void accountSignUpAndSignInFollowTheStore() throws Exception {
        final List<Integer> results = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                results.add(msg.what == 310 ? msg.arg1 : -msg.what);
            }
        };
        AccountService service = new AccountService(context, handler);
        String[][] steps = {
                { "1", "ann@example.test", "secret1" },  // sign-up
                { "1", "ann@example.test", "other" },    // same name again
                { "3", "ann@example.test", "wrong" },    // sign-in, wrong password
                { "3", "bob@example.test", "secret1" },  // sign-in, no such account
                { "3", "ann@example.test", "secret1" },  // sign-in
        };
        for (String[] step : steps) {
            int before = results.size();
            service.submit(Integer.parseInt(step[0]), step[1], step[2], step[2]);
            waitFor(() -> results.size() > before);
        }
        assertEquals("[0, 3, 4, 3, 0]", results.toString());
    }

    @Test
    public void antiTheftPollGetsTheWaitingCommandsUntilReported() throws Exception {
        File commands = new File(store, "antilost/ann@example.test.commands");
        commands.getParentFile().mkdirs();
        Files.write(commands.toPath(), "7 locate\n9 alarm\n".getBytes());
        final List<ParsedResponse> replies = new ArrayList<>();
        RequestSender sender = new RequestSender(context, (status, data) -> replies.add(status == 10 ? data : null));

        ContentValues poll = new ContentValues();
        poll.put("Command", 82);
        poll.put("Account", "ann@example.test");
        sender.send(poll, context);
        waitFor(() -> replies.size() == 1);
        List items = replies.get(0).getItems();
        assertEquals(2, items.size());
        assertEquals("locate", ((CommandItem) items.get(0)).getName());
        assertEquals(9, ((CommandItem) items.get(1)).getId());

        ContentValues report = new ContentValues();
        report.put("Command", 83);
        report.put("Account", "ann@example.test");
        report.put("Cmd", "locate");
        report.put("id", 7);
        sender.send(report, context);
        waitFor(() -> replies.size() == 2);
        assertEquals("locate", replies.get(1).getValues().getAsString("Cmd"));
        assertEquals("9 alarm", new String(Files.readAllBytes(commands.toPath())).trim());
    }

    @Test
    public void compactReplyKeepsSpamSmsAndContactsListsApart() throws Exception {
        // a reply without whitespace between tags must not file the SMS library under the contacts list
        String reply = "<Response><LatestBWContacts><Version>2014060101</Version>"
                + "<DownloadUrl>http://example.test/bw</DownloadUrl></LatestBWContacts>"
                + "<LatestSpamSms><Version>2014070101</Version>"
                + "<DownloadUrl>http://example.test/sms</DownloadUrl></LatestSpamSms></Response>";
        PaymentConfig config = new PaymentConfig();
        XmlResponseHandler handler = new XmlResponseHandler(new ContentValues(), config);
        Xml.parse(reply, handler);
        handler.release();

        assertEquals("2014060101", config.bwLibVersion);
        assertEquals("http://example.test/bw", config.bwLibUrl);
        assertEquals("2014070101", config.smsLibVersion);
        assertEquals("http://example.test/sms", config.smsLibUrl);
    }
}
