// Stand-in server (not app code): answers the requests the app's own builders make, on a port of
// this machine, with replies the app's own parsers read. Replies are computed from the request
// and from the small files in its data folder; what it learns (accounts, backups) goes to its
// store folder. Membership, charge and activation always answer unpaid or refused (only a test may
// name member UIDs, in STORE/members.txt).
//
//   java -cp target/stub-server standin.server.StandInServer PORT DATA_DIR STORE_DIR
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInServer {
    private final File data;
    private final File store;
    private HttpServer server;
    private com.sun.net.httpserver.HttpsServer httpsServer;

    public StandInServer(File dataDir, File storeDir) {
        this.data = dataDir;
        this.store = storeDir;
        store.mkdirs();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        File data = new File(args.length > 1 ? args[1] : "stubs/server/data");
        File store = new File(args.length > 2 ? args[2] : "target/stub-server-store");
        StandInServer s = new StandInServer(data, store);
        s.start(port);
        System.out.println("stand-in server on http://127.0.0.1:" + s.getPort() + "/ and https://127.0.0.1:"
                + s.startHttps() + "/ (trust store " + new File(store, "tls.p12") + ", password changeit)");
    }

    /** Port 0 picks a free port; see getPort. */
    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /**
     * Also serves HTTPS on a free port, for the backup module's file transfers, with a certificate
     * for *.jallaren.com at 127.0.0.1 made by keytool into STORE/tls.p12 (password "changeit").
     * A client trusts it by using that file as its trust store. Returns the port.
     */
    public int startHttps() throws Exception {
        File keys = new File(store, "tls.p12");
        if (!keys.isFile()) {
            Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                    "-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=*.jallaren.com", "-ext", "SAN=ip:127.0.0.1", "-storetype", "PKCS12",
                    "-keystore", keys.getPath(), "-storepass", "changeit", "-keypass", "changeit")
                    .inheritIO().start();
            if (p.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
        }
        java.security.KeyStore ks = java.security.KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keys)) {
            ks.load(in, "changeit".toCharArray());
        }
        javax.net.ssl.KeyManagerFactory kmf = javax.net.ssl.KeyManagerFactory.getInstance("SunX509");
        kmf.init(ks, "changeit".toCharArray());
        javax.net.ssl.SSLContext tls = javax.net.ssl.SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        httpsServer = com.sun.net.httpserver.HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        httpsServer.setHttpsConfigurator(new com.sun.net.httpserver.HttpsConfigurator(tls));
        httpsServer.createContext("/", this::handle);
        httpsServer.start();
        return httpsServer.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        if (httpsServer != null) {
            httpsServer.stop(0);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        byte[] reply;
        int status = 200;
        try {
            reply = route(ex, body);
        } catch (Exception e) {
            reply = null;
        }
        if (reply == null) {
            status = 400;
            reply = new byte[0];
        }
        ex.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply);
        }
    }

    private byte[] route(HttpExchange ex, byte[] body) throws Exception {
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getRawQuery();
        if ("GET".equals(ex.getRequestMethod())) {
            if (path.startsWith("/backupfile/")) {
                return new BackupStore(store).file(path);
            }
            if (path.startsWith("/files/") || path.startsWith("/pkgs/")) { // data/files, data/pkgs
                File f = new File(new File(data, path.substring(1, path.indexOf('/', 1))), new File(path).getName());
                return f.isFile() ? Files.readAllBytes(f.toPath()) : null;
            }
            if (path.startsWith("/spamlib/")) {
                return spamList();
            }
            return utf8(backupState(lastValue(path, query)));
        }
        String text = new String(body, StandardCharsets.UTF_8);
        if (path.startsWith("/report")) {
            return storeReport(query, body);
        }
        if (isCloudPacket(body)) {
            return utf8(Base64.getMimeEncoder().encodeToString(utf8(cloudReply(body, ex))));
        }
        if (WireCodec.isAccountRequest(body)) {
            return account(body);
        }
        if (text.startsWith("url=")) {
            return utf8(linkCheck(text.substring(4), query));
        }
        // A sealed body begins with a masked random key, which may look like any other kind (a '<'
        // one time in 256): it is tried first, and taken when it opens to XML.
        String status = WireCodec.open(body);
        if (status != null && status.trim().startsWith("<")) {
            int command = parseInt(value(status, "Command"));
            if (command == 13) {
                return virusDbFile(status);
            }
            if (command == 47) {
                keepFeedback(status);
            }
            String reply = command >= 80 && command <= 83 ? antilost(status, command)
                    : statusReply(status, ex.getRequestHeaders().getFirst("Host"));
            if (command == 38) {
                reply = spamLibReply(reply, status, ex);
            }
            return WireCodec.seal(reply, WireCodec.newKey());
        }
        if (text.startsWith("<")) {
            return utf8(updateCheck(text, ex));
        }
        String backup = BackupStore.inflate(body);
        if (backup != null) {
            String files = httpsServer != null ? "https://127.0.0.1:" + httpsServer.getAddress().getPort()
                    : "http://" + ex.getRequestHeaders().getFirst("Host");
            return BackupStore.deflate(new BackupStore(store).handle(backup, files + "/backupfile/"));
        }
        return null;
    }

    // ---- account: sign-up (1), change password (2), sign-in (3) ----

    private synchronized byte[] account(byte[] body) throws Exception {
        Object[] opened = WireCodec.openAccountRequest(body);
        String xml = (String) opened[1];
        String command = value(xml, "Command");
        String user = unescape(value(xml, "Username"));
        String password = value(xml, "Password");
        File file = new File(store, "accounts.properties");
        Properties accounts = load(file);
        int result;
        if (user.isEmpty() || password.isEmpty()) {
            result = 4;
        } else if ("1".equals(command)) {
            result = accounts.containsKey(user) ? 3 : 0;
        } else if (!accounts.containsKey(user)) {
            result = 3;
        } else {
            result = accounts.getProperty(user).equals(password) ? 0 : 4;
        }
        if (result == 0 && ("1".equals(command) || "2".equals(command))) {
            accounts.setProperty(user, "2".equals(command) ? value(xml, "NewPassword") : password);
            try (OutputStream out = new FileOutputStream(file)) {
                accounts.store(out, "stand-in server accounts: user=encoded password");
            }
        }
        String reply = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Response>\n\t<Command>" + command
                + "</Command>\n\t<Result>" + result + "</Result>\n\t<Desc></Desc>\n</Response>";
        return WireCodec.seal(reply, (byte[]) opened[0]);
    }

    /** Backup summary of an account, read by the sign-in: "-1" when it has none, else TIME#COUNT. */
    private String backupState(String account) throws IOException {
        File dir = new BackupStore(store).userDir(account);
        File contacts = new File(dir, "contact.dat");
        if (!contacts.isFile()) {
            return "-1";
        }
        return new SimpleDateFormat("yyyyMMdd'T'HHmmss").format(new Date(contacts.lastModified())) + "#"
                + BackupStore.count(dir);
    }

    // ---- software update (server.reply) ----

    private String updateCheck(String xml, HttpExchange ex) throws IOException {
        Properties update = load(new File(data, "update.properties"));
        String latest = update.getProperty("version", "0");
        String client = value(xml, "SoftVersion");
        StringBuilder reply = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Reply>\n");
        reply.append("\t<Protocol>UC1.0</Protocol>\n");
        if (compareVersions(client, latest) < 0) {
            String name = update.getProperty("file");
            File file = new File(new File(data, "files"), name);
            String src = "http://" + ex.getRequestHeaders().getFirst("Host") + "/files/" + name + "?v=" + latest
                    + "&c=" + client;
            reply.append("\t<Command>6</Command>\n");
            reply.append("\t<AppUpdate src=\"").append(src).append("\" FileName=\"").append(name)
                    .append("\" FileLength=\"").append(file.length()).append("\" Necessary=\"")
                    .append(update.getProperty("necessary", "12")).append("\" display=\"1\"/>\n");
            reply.append("\t<Prompt>").append(update.getProperty("prompt", latest)).append("</Prompt>\n");
        } else {
            reply.append("\t<Command>1</Command>\n");
            reply.append("\t<UID>").append(value(xml, "UID")).append("</UID>\n");
            reply.append("\t<Status>0</Status>\n");
            reply.append("\t<SystemMessages><Message>").append(update.getProperty("uptodate", "up to date"))
                    .append("</Message></SystemMessages>\n");
        }
        reply.append("\t<NextConnectTime>4320</NextConnectTime>\n</Reply>");
        return reply.toString();
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parseInt(x[i]) : 0;
            int q = i < y.length ? parseInt(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    // ---- status, membership and charge (blocklist) ----

    private String statusReply(String xml, String host) throws IOException {
        String command = value(xml, "Command");
        String uid = value(xml, "UID");
        if (uid.isEmpty() || "0".equals(uid)) { // the app sends 0 until it has a UID
            uid = "SI" + Long.toString(Math.abs(value(xml, "IMEI").hashCode() + 1L));
        }
        Properties update = load(new File(data, "update.properties"));
        boolean member = isMember(uid);
        String latestDb = update.getProperty("virusdb", "");
        boolean olderDb = compareVersions(value(xml, "LocalVirusVersion"), latestDb) < 0;
        StringBuilder reply = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Response>\n");
        reply.append("\t<Command>").append(command).append("</Command>\n");
        reply.append("\t<UID>").append(uid).append("</UID>\n");
        // not a member (unless a test named the UID in STORE/members.txt), nothing paid, every
        // charge or activation refused
        reply.append("\t<UserType>").append(member ? 16 : 32).append("</UserType>\n");
        reply.append("\t<MemberInfo isMember=\"").append(member ? "Y" : "N").append("\"/>\n");
        reply.append("\t<IsPointsUpdate>N</IsPointsUpdate>\n");
        reply.append("\t<IsRegistered>N</IsRegistered>\n");
        reply.append("\t<IsCardChargeSuccess>N</IsCardChargeSuccess>\n");
        reply.append("\t<IsGoogleInAppChargeSuccess>N</IsGoogleInAppChargeSuccess>\n");
        // a member's update (11) of an older database goes ahead; the charge (12) names its file
        reply.append("\t<IsBalanceAdequate>").append(member && olderDb ? "Y" : "N").append("</IsBalanceAdequate>\n");
        reply.append("\t<LatestVirusVersion>").append(latestDb).append("</LatestVirusVersion>\n");
        if ("12".equals(command) && member && olderDb && latestDb.equals(value(xml, "TargetVirusVersion"))) {
            File db = new File(new File(data, "files"), update.getProperty("virusdbfile", ""));
            reply.append("\t<LocalVirusFile name=\"").append(db.getName()).append("\" version=\"").append(latestDb)
                    .append("\" size=\"").append(db.length()).append("\"/>\n");
        }
        reply.append("\t<NextConnectTime>1440</NextConnectTime>\n");
        if ("46".equals(command)) {
            reply.append(pointsProducts());
        }
        if ("43".equals(command)) {
            reply.append(scoreApps(host));
        }
        if ("9".equals(command)) {
            // an upgrade request: the reply names the web channel, the stand-in's pay-centre page
            reply.append("\t<OperationType>82</OperationType>\n");
            reply.append("\t<PaymentCentreUrl openType=\"1\">http://").append(host).append("/paycentre</PaymentCentreUrl>\n");
        }
        // a prompt of data/prompts.txt (COMMAND|PROMPT|YES|NO a line) for this command: the app shows
        // it with Yes and No, which run the next steps YES and NO (0: none)
        for (String line : dataLines("prompts.txt")) {
            String[] p = line.split("\\|", 4);
            if (p.length == 4 && p[0].equals(command)) {
                reply.append("\t<OperationType>0</OperationType>\n\t<Prompt>").append(p[1]).append("</Prompt>\n");
                reply.append("\t<NextStepCmd-YES>").append(p[2]).append("</NextStepCmd-YES>\n");
                reply.append("\t<NextStepCmd-NO>").append(p[3]).append("</NextStepCmd-NO>\n");
            }
        }
        // the notices of data/notices.txt (TYPE|TITLE|TEXT a line), as the app reads a NewsBox
        for (String line : dataLines("notices.txt")) {
            String[] n = line.split("\\|", 3);
            if (n.length == 3) {
                reply.append("\t<NewsBox postion=\"").append(n[0]).append("\" isShow=\"Y\"><Title>").append(n[1])
                        .append("</Title><Content>").append(n[2]).append("</Content></NewsBox>\n");
            }
        }
        reply.append("</Response>");
        return reply.toString();
    }

    /** The lines of data/NAME but its comments (none when there is no such file). */
    private List<String> dataLines(String name) throws IOException {
        File file = new File(data, name);
        List<String> lines = new ArrayList<String>();
        if (file.isFile()) {
            for (String line : Files.readAllLines(file.toPath())) {
                if (!line.startsWith("#")) {
                    lines.add(line);
                }
            }
        }
        return lines;
    }

    /** UIDs the server counts as members: STORE/members.txt, one a line, written only by a test. */
    private boolean isMember(String uid) throws IOException {
        File file = new File(store, "members.txt");
        return file.isFile() && Files.readAllLines(file.toPath()).contains(uid);
    }

    /** The virus-database download (13): a member's request for the file the charge (12) named. */
    private byte[] virusDbFile(String xml) throws IOException {
        Properties update = load(new File(data, "update.properties"));
        String name = update.getProperty("virusdbfile", "");
        File db = new File(new File(data, "files"), name);
        return isMember(value(xml, "UID")) && !name.isEmpty() && name.equals(value(xml, "VirusFileName")) && db.isFile()
                ? Files.readAllBytes(db.toPath()) : null;
    }

    /** The apps that earn points when installed (command 43), from data/score_apps.txt. */
    private String scoreApps(String host) throws IOException {
        StringBuilder xml = new StringBuilder("\t<SoftDownload>\n");
        for (String line : dataLines("score_apps.txt")) {
            String[] p = line.split("\\|");
            if (p.length < 4) {
                continue;
            }
            xml.append("\t\t<SoftInfo id=\"").append(p[0]).append("\">\n\t\t\t<SoftName>").append(p[2])
                    .append("</SoftName>\n\t\t\t<Points>").append(p[3])
                    .append("</Points>\n\t\t\t<DownLoadUrl>http://").append(host).append("/files/").append(p[1])
                    .append(".apk</DownLoadUrl>\n\t\t\t<PackageName>").append(p[1])
                    .append("</PackageName>\n\t\t</SoftInfo>\n");
        }
        return xml.append("\t</SoftDownload>\n").toString();
    }

    /** The points mall's products (command 46), from data/points_products.txt. */
    private String pointsProducts() throws IOException {
        StringBuilder xml = new StringBuilder("\t<PointsOptions>\n");
        for (String line : dataLines("points_products.txt")) {
            String[] p = line.split("\\|");
            if (p.length < 5) {
                continue;
            }
            xml.append("\t\t<Option id=\"").append(p[0]).append("\" count=\"").append(p[1])
                    .append("\" type=\"").append(p[2]).append("\">\n\t\t\t<Name>").append(p[3])
                    .append("</Name>\n\t\t\t<Desc>").append(p[4]).append("</Desc>\n\t\t</Option>\n");
        }
        return xml.append("\t</PointsOptions>\n").toString();
    }

    // ---- spam SMS library (38): the public black/white list of data/spam_bw_list.txt ----

    /** Offers the list while the client's LocalBWContacts version is older than the list's. */
    private String spamLibReply(String reply, String xml, HttpExchange ex) {
        String version = "2013020101";
        String offer = compareVersions(value(xml, "LocalBWContacts"), version) < 0
                ? "\t<IsLatest>N</IsLatest>\n\t<LatestBWContacts>\n\t\t<Version>" + version
                        + "</Version>\n\t\t<DownloadUrl>http://" + ex.getRequestHeaders().getFirst("Host")
                        + "/spamlib/bw</DownloadUrl>\n\t</LatestBWContacts>\n"
                : "\t<IsLatest>Y</IsLatest>\n";
        return reply.replace("</Response>", offer + "</Response>");
    }

    /** The list file, deflated as the app's decoder (NqCrypto) expects it. */
    private byte[] spamList() throws IOException {
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        try (java.util.zip.DeflaterOutputStream out = new java.util.zip.DeflaterOutputStream(packed)) {
            out.write(Files.readAllBytes(new File(data, "spam_bw_list.txt").toPath()));
        }
        return packed.toByteArray();
    }

    // ---- anti-theft: 80 status, 82 poll for remote commands, 83 command result ----

    /**
     * Remote commands wait in STORE/antilost/ACCOUNT.commands, one "id name" a line (name: locate,
     * alarm, lock or delete); a poll hands them out, a result report for a command removes it.
     */
    private synchronized String antilost(String xml, int command) throws IOException {
        File file = new File(new File(store, "antilost"), safeName(value(xml, "Account")) + ".commands");
        java.util.List<String> pending = file.isFile()
                ? new java.util.ArrayList<>(Files.readAllLines(file.toPath())) : new java.util.ArrayList<>();
        StringBuilder reply = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Response>\n");
        reply.append("\t<Command>").append(command).append("</Command>\n");
        if (command == 82) {
            for (String line : pending) {
                String[] item = line.trim().split("\\s+");
                if (item.length == 2) {
                    reply.append("\t<Item id=\"").append(item[0]).append("\">").append(item[1]).append("</Item>\n");
                }
            }
        } else if (command == 83) {
            String done = value(xml, "id") + " " + value(xml, "Cmd");
            pending.removeIf(line -> line.trim().equals(done));
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), pending);
            reply.append("\t<Cmd>").append(value(xml, "Cmd")).append("</Cmd>\n");
        }
        // polling goes on while commands wait, and stops (-1) when none do
        reply.append("\t<NextConnectTime>").append(pending.isEmpty() ? -1 : 5).append("</NextConnectTime>\n");
        return reply.append("</Response>").toString();
    }

    // ---- cloud scan ----

    /** A cloud packet starts with the little-endian ints 5, 1, 1 and its kind (11 to 15). */
    static boolean isCloudPacket(byte[] body) {
        return body.length > 16 && littleEndian(body, 0) == 5 && littleEndian(body, 4) == 1
                && littleEndian(body, 8) == 1 && littleEndian(body, 12) >= 11 && littleEndian(body, 12) <= 15;
    }

    private static int littleEndian(byte[] b, int at) {
        return (b[at] & 0xff) | (b[at + 1] & 0xff) << 8 | (b[at + 2] & 0xff) << 16 | (b[at + 3] & 0xff) << 24;
    }

    /**
     * The body after the header is Base64 of the request XML: for kinds 11, 13 and 15 after its
     * little-endian length and followed by its blobs, for 12 (rating) and 14 (comments) alone.
     */
    private String cloudReply(byte[] body, HttpExchange ex) throws IOException {
        int kind = littleEndian(body, 12);
        byte[] packet = Base64.getMimeDecoder().decode(java.util.Arrays.copyOfRange(body, 16, body.length));
        String xml = packet.length > 0 && packet[0] == '<' ? new String(packet, StandardCharsets.UTF_8)
                : new String(packet, 4, littleEndian(packet, 0), StandardCharsets.UTF_8);
        StringBuilder reply = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Reply>\n");
        String reportUrl = "http://" + ex.getRequestHeaders().getFirst("Host") + "/report";
        switch (kind) {
        case 12: // a rating and comment for one app, then its summary
            rate(xml, "Rate", reply, true);
            break;
        case 14: // one page of an app's comments
            rate(xml, "Review", reply, false);
            break;
        case 13: // library versions: each library the client holds an older version of
            libraries(xml, reply);
            break;
        case 15: // an APK report: the server wants the file at its report URL
            reply.append("\t<Report url=\"").append(reportUrl).append("\"/>\n\t<Apk-Wanted isNeed=\"true\"/>\n");
            break;
        default:
            cloudVerdict(xml, reply);
            reply.append("\t<Report url=\"").append(reportUrl).append("\"/>\n");
        }
        return reply.append("</Reply>").toString();
    }

    /**
     * Each Apk of the request gets its verdict: security 10 and the threat's name when its package
     * is in bad_packages.txt (the server then wants a sample), else 0. The security levels' texts
     * come first.
     */
    private void cloudVerdict(String xml, StringBuilder reply) throws IOException {
        Properties bad = new Properties();
        for (String line : Files.readAllLines(new File(data, "bad_packages.txt").toPath())) {
            String[] entry = line.trim().split("\\s+");
            if (entry.length == 2 && !line.startsWith("#")) {
                bad.setProperty(entry[0], entry[1]);
            }
        }
        reply.append("\t<SClass id=\"0\" text=\"safe\"/>\n\t<SClass id=\"10\" text=\"malicious\"/>\n");
        Matcher apk = Pattern.compile("<Apk\\s([^>]*)>").matcher(xml);
        while (apk.find()) {
            String id = attribute(apk.group(1), "id");
            String pkg = attribute(apk.group(1), "pkgName");
            String threat = bad.getProperty(pkg);
            reply.append("\t<Apk id=\"").append(id).append("\" serverId=\"").append(id).append("\" pkgName=\"")
                    .append(pkg).append("\" security=\"").append(threat == null ? 0 : 10)
                    .append("\" virusName=\"").append(threat == null ? "" : threat)
                    .append("\" systemApp=\"").append(attribute(apk.group(1), "systemApp"))
                    .append("\" dclass=\"0\" wanted=\"").append(threat == null ? 0 : 1).append("\"/>\n");
        }
    }

    /**
     * Ratings and comments of an app, kept in STORE/ratings/PKG.txt (score TAB uid TAB date TAB
     * text a line). A Rate adds one; a Review asks for LENGTH comments from OFFSET.
     */
    private synchronized void rate(String xml, String tag, StringBuilder reply, boolean add) throws IOException {
        Matcher m = Pattern.compile("<" + tag + "\\s([^>]*)/?>").matcher(xml);
        if (!m.find()) {
            return;
        }
        String pkg = attribute(m.group(1), "pkgName");
        File file = new File(new File(store, "ratings"), safeName(pkg) + ".txt");
        java.util.List<String> lines = file.isFile()
                ? new java.util.ArrayList<>(Files.readAllLines(file.toPath())) : new java.util.ArrayList<>();
        if (add) {
            Matcher review = Pattern.compile("<Review\\s([^>]*)/?>").matcher(xml);
            String text = review.find() ? attribute(review.group(1), "content") : "";
            Matcher uid = Pattern.compile("\\suid=\"([^\"]*)\"").matcher(xml);
            lines.add(0, attribute(m.group(1), "score") + "\t" + (uid.find() ? uid.group(1) : "") + "\t"
                    + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + "\t" + text.replace('\n', ' '));
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), lines, StandardCharsets.UTF_8);
        }
        int sum = 0;
        int scored = 0;
        for (String line : lines) {
            int score = parseInt(line.split("\t", -1)[0]);
            if (score > 0) {
                sum += score;
                scored++;
            }
        }
        reply.append("\t<Rating score=\"").append(scored == 0 ? 0 : (sum + scored / 2) / scored)
                .append("\" cntUniq=\"").append(scored).append("\"/>\n");
        int from = add ? 0 : parseInt(attribute(m.group(1), "offset"));
        int count = add ? 10 : parseInt(attribute(m.group(1), "length"));
        reply.append("\t<Reviews cnt=\"").append(lines.size()).append("\">\n");
        for (int i = from; i < lines.size() && i < from + count; i++) {
            String[] f = lines.get(i).split("\t", 4);
            reply.append("\t\t<Review id=\"").append(i + 1).append("\" uid=\"").append(f[1]).append("\" date=\"")
                    .append(f[2]).append("\" score=\"").append(f[0]).append("\">").append(f.length > 3 ? f[3] : "")
                    .append("</Review>\n");
        }
        reply.append("\t</Reviews>\n");
    }

    /** The lists of data/libraries.xml whose version is newer than the one the client sent. */
    private void libraries(String xml, StringBuilder reply) throws IOException {
        String libs = new String(Files.readAllBytes(new File(data, "libraries.xml").toPath()), StandardCharsets.UTF_8);
        for (String lib : new String[] { "PSoftwarelib", "FSoftwarelib", "Furls" }) {
            Matcher client = Pattern.compile("<" + lib + "\\s([^>]*)>").matcher(xml);
            Matcher ours = Pattern.compile("<" + lib + "\\s([^>]*)>.*?</" + lib + ">", Pattern.DOTALL).matcher(libs);
            if (ours.find() && (!client.find() || attribute(client.group(1), "version")
                    .compareTo(attribute(ours.group(1), "version")) < 0)) {
                reply.append("\t").append(ours.group()).append("\n");
            }
        }
    }

    /** Feedback (47): each message kept as STORE/feedback/N.txt, its UID, e-mail, phone and text. */
    private synchronized void keepFeedback(String xml) throws IOException {
        File dir = new File(store, "feedback");
        dir.mkdirs();
        StringBuilder text = new StringBuilder();
        for (String tag : new String[] { "UID", "Email", "PhoneNum", "FBContent" }) {
            text.append(tag).append(": ").append(value(xml, tag).replaceAll("^<!\\[CDATA\\[|\\]\\]>$", "")).append('\n');
        }
        Files.write(new File(dir, dir.list().length + 1 + ".txt").toPath(), utf8(text.toString()));
    }

    /** A suspect or reported APK posted to the report URL, kept as STORE/reports/PKG.apk. */
    private byte[] storeReport(String query, byte[] body) throws IOException {
        Matcher pkg = Pattern.compile("(^|&)ad_packagename=([^&]*)").matcher(query == null ? "" : query);
        File file = new File(new File(store, "reports"), safeName(pkg.find() ? pkg.group(2) : "unnamed") + ".apk");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), body);
        return utf8("ok");
    }

    private static String attribute(String attributes, String name) {
        Matcher m = Pattern.compile("(^|\\s)" + name + "=\"([^\"]*)\"").matcher(attributes);
        return m.find() ? m.group(2) : "";
    }

    // ---- malicious-link check and report ----

    private String linkCheck(String encodedUrl, String query) throws IOException {
        String url = LinkCodec.decode(encodedUrl);
        if (query != null && query.contains("uid=")) {
            return "msg=\"received\"";
        }
        String host = url.replaceFirst("^[a-zA-Z]+://", "").replaceFirst("[/:?].*$", "").toLowerCase();
        Properties bad = load(new File(data, "bad_urls.properties"));
        String category = bad.getProperty(host);
        return category == null ? "result=0" : "result=1;cats=\"" + category + "\"";
    }

    // ---- helpers ----

    static String value(String xml, String tag) {
        Matcher m = Pattern.compile("<" + tag + "(\\s[^>]*)?>(.*?)</" + tag + ">", Pattern.DOTALL).matcher(xml);
        return m.find() ? m.group(2).trim() : "";
    }

    private static String unescape(String s) {
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'")
                .replace("&amp;", "&");
    }

    private static String lastValue(String path, String query) {
        String s = query != null && !query.isEmpty() ? query : path;
        return URLDecoder.decode(s.substring(Math.max(s.lastIndexOf('='), s.lastIndexOf('/')) + 1),
                StandardCharsets.UTF_8);
    }

    static String safeName(String s) {
        return s.replaceAll("[^A-Za-z0-9@._-]", "_");
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static Properties load(File file) throws IOException {
        Properties p = new Properties();
        if (file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                p.load(in);
            }
        }
        return p;
    }

    private static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }
}
