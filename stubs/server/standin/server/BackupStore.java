// Stand-in server (not app code): the privacy-cloud backup's commands. Requests and replies are
// deflated JSON; the contacts file travels Base64-encoded inside it, SMS and call-log lists as
// JSON arrays. Each user's backup is kept in STORE/backup/USER/ and given back on restore (the
// restore reply points at /backupfile/USER/NAME); the free quota applies to every user.
package standin.server;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

final class BackupStore {
    static final long FREE_QUOTA = 50L * 1024 * 1024;
    private final File root;

    BackupStore(File store) {
        this.root = new File(store, "backup");
    }

    /** Returns null when the body is not a deflated backup command. */
    static String inflate(byte[] body) {
        try (InflaterInputStream in = new InflaterInputStream(new ByteArrayInputStream(body))) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return text.startsWith("{") && text.contains("\"command\"") ? text : null;
        } catch (IOException e) {
            return null;
        }
    }

    static byte[] deflate(String json) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(out)) {
            d.write(json.getBytes(StandardCharsets.UTF_8));
        }
        return out.toByteArray();
    }

    static String string(String json, String key) {
        Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        return m.find() ? m.group(1).replace("\\/", "/").replace("\\\"", "\"") : "";
    }

    static String number(String json, String key) {
        Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*(-?\\d+)").matcher(json);
        return m.find() ? m.group(1) : "0";
    }

    File userDir(String user) {
        return new File(root, StandInServer.safeName(user));
    }

    /** A stored backup file, for GET /backupfile/USER/NAME; null when there is none. */
    byte[] file(String path) throws IOException {
        String[] parts = path.split("/");
        File f = new File(userDir(parts[2]), StandInServer.safeName(parts[3]));
        return parts.length == 4 && f.isFile() ? Files.readAllBytes(f.toPath()) : null;
    }

    private static String list(String json, String key) {
        Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*(\\[.*?\\])\\s*[,}]").matcher(json);
        return m.find() ? m.group(1) : null;
    }

    /** The restore entry of one stored file: result 0 and where to fetch it, or result 1. */
    private static String section(File f, String name, String base) {
        return f.isFile() ? "{\"result\":0,\"fileId\":\"" + name + "\",\"url\":\"" + base + name + "\"}"
                : "{\"result\":1}";
    }

    /** The stored sizes that backup and restore replies report. */
    private static void appendReport(StringBuilder reply, File sms, File calllog, File contacts) {
        reply.append(",\"report\":{\"sms\":").append(sms.length()).append(",\"calllog\":")
                .append(calllog.length()).append(",\"contact\":").append(contacts.length()).append("}");
    }

    synchronized String handle(String json, String base) throws IOException {
        String command = string(json, "command");
        String user = string(json, "userName");
        File dir = userDir(user);
        File contacts = new File(dir, "contact.dat");
        File sms = new File(dir, "sms.json");
        File calllog = new File(dir, "calllog.json");
        StringBuilder reply = new StringBuilder("{\"status\":{\"code\":").append(user.isEmpty() ? 1 : 0).append("}");
        reply.append(",\"userInfo\":{\"accessToken\":\"T").append(Integer.toHexString(user.hashCode()))
                .append("\",\"quota\":").append(FREE_QUOTA).append(",\"used\":").append(contacts.length())
                .append(",\"step\":0,\"tag\":0}");
        if (user.isEmpty()) {
            return reply.append("}").toString();
        }
        switch (command) {
            case "backupcontact": {
                dir.mkdirs();
                Files.write(contacts.toPath(), Base64.getMimeDecoder().decode(string(json, "file")));
                Files.writeString(new File(dir, "contact.count").toPath(), number(json, "count"));
                reply.append(",\"contact\":{\"result\":0}");
                break;
            }
            case "restorecontact": {
                byte[] file = contacts.isFile() ? Files.readAllBytes(contacts.toPath()) : new byte[0];
                reply.append(",\"contact\":{\"file\":\"").append(Base64.getEncoder().encodeToString(file))
                        .append("\",\"count\":").append(count(dir)).append(",\"size\":").append(file.length).append("}");
                break;
            }
            case "backup": {
                dir.mkdirs();
                String smsList = list(json, "smsList");
                String calllogList = list(json, "calllogList");
                if (smsList != null) {
                    Files.writeString(sms.toPath(), smsList);
                    reply.append(",\"sms\":{\"result\":0}");
                }
                if (calllogList != null) {
                    Files.writeString(calllog.toPath(), calllogList);
                    reply.append(",\"calllog\":{\"result\":0}");
                }
                if (json.contains("\"size\"") || string(json, "contact").equals("1")) {
                    reply.append(",\"contact\":{\"result\":0}");
                }
                appendReport(reply, sms, calllog, contacts);
                break;
            }
            case "restore": {
                String name = StandInServer.safeName(user) + "/";
                reply.append(",\"contact\":").append(section(contacts, name + "contact.dat", base));
                reply.append(",\"sms\":").append(section(sms, name + "sms.json", base));
                reply.append(",\"calllog\":").append(section(calllog, name + "calllog.json", base));
                appendReport(reply, sms, calllog, contacts);
                break;
            }
            case "spaceReport":
                reply.append(",\"report\":{\"contact\":{\"count\":").append(count(dir)).append(",\"size\":")
                        .append(contacts.length()).append("},\"sms\":{\"count\":0,\"size\":0},")
                        .append("\"image\":{\"count\":0,\"size\":0},\"video\":{\"count\":0,\"size\":0}}");
                break;
            case "cleardata":
                Files.deleteIfExists(sms.toPath());
                Files.deleteIfExists(calllog.toPath());
                Files.deleteIfExists(contacts.toPath());
                Files.deleteIfExists(new File(dir, "contact.count").toPath());
                break;
            default:
                // nqlogin, quota and the rest answer with the status and account only
                break;
        }
        return reply.append("}").toString();
    }

    static String count(File dir) throws IOException {
        File f = new File(dir, "contact.count");
        return f.isFile() ? Files.readString(f.toPath()).trim() : "0";
    }
}
