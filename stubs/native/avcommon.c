/*
 * Stand-in for the app's native helper library (the one common.JNIInterface loads).
 * Not the original library: a plain JNI replacement that reads this machine's /proc.
 * - Connection table: RefreshConnection takes a snapshot of /proc/net/{tcp,tcp6,udp,udp6} for the
 *   calling JNIInterface object (or of the file the system property jallaren.nettcp names, in
 *   /proc/net/tcp form); the index getters read that snapshot; freeAll drops it.
 * - Traffic counters: /proc/net/dev (or the file the system property jallaren.netdev names, in
 *   the same form), wlan and eth interfaces counted as Wi-Fi, rmnet, ppp, ccmni, pdp and wwan ones
 *   as mobile; per-uid counters from /proc/uid_stat where the kernel has it
 *   (0 where it has not).
 * - Root check: 1 when an su binary is present in the usual places.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>
#include <arpa/inet.h>
#include <pthread.h>

typedef struct { char proto[8], local[48], remote[48], status[16]; int localPort, remotePort, uid; } Conn;
typedef struct Snap { jweak owner; Conn *conns; int n; struct Snap *next; } Snap;

static Snap *snaps;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static const char *TCP_STATES[] = {"UNKNOWN", "ESTABLISHED", "SYN_SENT", "SYN_RECV", "FIN_WAIT1", "FIN_WAIT2",
    "TIME_WAIT", "CLOSE", "CLOSE_WAIT", "LAST_ACK", "LISTEN", "CLOSING"};

/* Turns /proc's hex address (host-order 32-bit words) into text. */
static void addrText(const char *hex, int v6, char *out, size_t size) {
    unsigned char bytes[16];
    int words = v6 ? 4 : 1;
    for (int w = 0; w < words; w++) {
        unsigned int word;
        sscanf(hex + w * 8, "%8x", &word);
        memcpy(bytes + w * 4, &word, 4);
    }
    inet_ntop(v6 ? AF_INET6 : AF_INET, bytes, out, size);
}

static int readTable(const char *path, const char *proto, int v6, Conn **conns, int *n, int *cap) {
    FILE *f = fopen(path, "r");
    if (!f) return 0;
    char line[512], local[40], remote[40];
    unsigned int lport, rport, state, uid;
    if (!fgets(line, sizeof line, f)) { fclose(f); return 1; }
    while (fgets(line, sizeof line, f)) {
        if (sscanf(line, " %*d: %39[0-9A-Fa-f]:%x %39[0-9A-Fa-f]:%x %x %*s %*s %*s %u",
                   local, &lport, remote, &rport, &state, &uid) != 6) continue;
        if (*n == *cap) { *cap = *cap ? *cap * 2 : 32; *conns = realloc(*conns, *cap * sizeof(Conn)); }
        Conn *c = &(*conns)[(*n)++];
        snprintf(c->proto, sizeof c->proto, "%s", proto);
        addrText(local, v6, c->local, sizeof c->local);
        addrText(remote, v6, c->remote, sizeof c->remote);
        snprintf(c->status, sizeof c->status, "%s", state < 12 ? TCP_STATES[state] : "UNKNOWN");
        c->localPort = lport;
        c->remotePort = rport;
        c->uid = uid;
    }
    fclose(f);
    return 1;
}

/* The snapshot of this object, created when create is set; call with the lock held. */
static Snap *snapOf(JNIEnv *env, jobject self, int create) {
    for (Snap *s = snaps; s; s = s->next)
        if ((*env)->IsSameObject(env, s->owner, self)) return s;
    if (!create) return NULL;
    Snap *s = calloc(1, sizeof(Snap));
    s->owner = (*env)->NewWeakGlobalRef(env, self);
    s->next = snaps;
    snaps = s;
    return s;
}

/* Copies the system property name into out when it is set. */
static void property(JNIEnv *env, const char *name, char *out, size_t size) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID getProperty = (*env)->GetStaticMethodID(env, system, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    jstring set = (jstring) (*env)->CallStaticObjectMethod(env, system, getProperty, (*env)->NewStringUTF(env, name));
    if (set) {
        const char *chars = (*env)->GetStringUTFChars(env, set, NULL);
        snprintf(out, size, "%s", chars);
        (*env)->ReleaseStringUTFChars(env, set, chars);
    }
}

/* Returns 1 when the connection table was read, 0 when /proc has none. The system property
 * jallaren.nettcp may name a file in /proc/net/tcp form to read in place of the four tables. */
JNIEXPORT jint JNICALL Java_com_jallaren_antivirus_common_JNIInterface_RefreshConnection(JNIEnv *env, jobject self) {
    Conn *conns = NULL;
    int n = 0, cap = 0, ok = 0;
    char tcpPath[512] = "";
    property(env, "jallaren.nettcp", tcpPath, sizeof tcpPath);
    if (*tcpPath) {
        ok = readTable(tcpPath, "TCP", 0, &conns, &n, &cap);
    } else {
        ok |= readTable("/proc/net/tcp", "TCP", 0, &conns, &n, &cap);
        ok |= readTable("/proc/net/tcp6", "TCP6", 1, &conns, &n, &cap);
        ok |= readTable("/proc/net/udp", "UDP", 0, &conns, &n, &cap);
        ok |= readTable("/proc/net/udp6", "UDP6", 1, &conns, &n, &cap);
    }
    pthread_mutex_lock(&lock);
    Snap *s = snapOf(env, self, 1);
    free(s->conns);
    s->conns = conns;
    s->n = n;
    pthread_mutex_unlock(&lock);
    return ok;
}

JNIEXPORT jint JNICALL Java_com_jallaren_antivirus_common_JNIInterface_freeAll(JNIEnv *env, jobject self) {
    pthread_mutex_lock(&lock);
    for (Snap **p = &snaps; *p; p = &(*p)->next) {
        if ((*env)->IsSameObject(env, (*p)->owner, self)) {
            Snap *s = *p;
            *p = s->next;
            free(s->conns);
            (*env)->DeleteWeakGlobalRef(env, s->owner);
            free(s);
            break;
        }
    }
    pthread_mutex_unlock(&lock);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_jallaren_antivirus_common_JNIInterface_GetConnectionCounts(JNIEnv *env, jobject self) {
    pthread_mutex_lock(&lock);
    Snap *s = snapOf(env, self, 0);
    int n = s ? s->n : 0;
    pthread_mutex_unlock(&lock);
    return n;
}

/* Copies record i of this object's snapshot into out; returns 0 when there is none. */
static int record(JNIEnv *env, jobject self, jint i, Conn *out) {
    pthread_mutex_lock(&lock);
    Snap *s = snapOf(env, self, 0);
    int ok = s && i >= 0 && i < s->n;
    if (ok) *out = s->conns[i];
    pthread_mutex_unlock(&lock);
    return ok;
}

JNIEXPORT jint JNICALL Java_com_jallaren_antivirus_common_JNIInterface_GetConnectionUID(JNIEnv *env, jobject self, jint i) {
    Conn c;
    return record(env, self, i, &c) ? c.uid : -1;
}

JNIEXPORT jint JNICALL Java_com_jallaren_antivirus_common_JNIInterface_GetConnectionLocalPort(JNIEnv *env, jobject self, jint i) {
    Conn c;
    return record(env, self, i, &c) ? c.localPort : -1;
}

JNIEXPORT jint JNICALL Java_com_jallaren_antivirus_common_JNIInterface_GetConnectionRemotePort(JNIEnv *env, jobject self, jint i) {
    Conn c;
    return record(env, self, i, &c) ? c.remotePort : -1;
}

#define CONN_STRING(NAME, FIELD) \
JNIEXPORT jstring JNICALL Java_com_jallaren_antivirus_common_JNIInterface_##NAME(JNIEnv *env, jobject self, jint i) { \
    Conn c; \
    return record(env, self, i, &c) ? (*env)->NewStringUTF(env, c.FIELD) : NULL; \
}
CONN_STRING(GetConnectionStatus, status)
CONN_STRING(GetConnectionProtocol, proto)
CONN_STRING(GetConnectionLocalIP, local)
CONN_STRING(GetConnectionRemoteIP, remote)

/* Sums received (rx) or sent bytes of the Wi-Fi (wifi=1) or mobile interfaces in /proc/net/dev. */
static jlong devBytes(JNIEnv *env, int wifi, int rx) {
    static const char *WIFI[] = {"wlan", "eth", NULL};
    static const char *MOBILE[] = {"rmnet", "ppp", "ccmni", "pdp", "wwan", NULL};
    char devPath[512] = "/proc/net/dev";
    property(env, "jallaren.netdev", devPath, sizeof devPath);
    FILE *f = fopen(devPath, "r");
    if (!f) return 0;
    char line[512], name[64];
    unsigned long long v[16];
    jlong total = 0;
    while (fgets(line, sizeof line, f)) {
        char *colon = strchr(line, ':');
        if (!colon) continue;
        *colon = 0;
        if (sscanf(line, " %63s", name) != 1) continue;
        if (sscanf(colon + 1, "%llu %llu %llu %llu %llu %llu %llu %llu %llu", &v[0], &v[1], &v[2], &v[3],
                   &v[4], &v[5], &v[6], &v[7], &v[8]) != 9) continue;
        for (const char **p = wifi ? WIFI : MOBILE; *p; p++)
            if (strncmp(name, *p, strlen(*p)) == 0) { total += rx ? v[0] : v[8]; break; }
    }
    fclose(f);
    return total;
}

JNIEXPORT jlong JNICALL Java_com_jallaren_antivirus_common_JNIInterface_getMobileRxBytes(JNIEnv *env, jobject self) {
    return devBytes(env, 0, 1);
}

JNIEXPORT jlong JNICALL Java_com_jallaren_antivirus_common_JNIInterface_getMobileTxBytes(JNIEnv *env, jobject self) {
    return devBytes(env, 0, 0);
}

JNIEXPORT jlong JNICALL Java_com_jallaren_antivirus_common_JNIInterface_getWifiRxBytes(JNIEnv *env, jobject self) {
    return devBytes(env, 1, 1);
}

JNIEXPORT jlong JNICALL Java_com_jallaren_antivirus_common_JNIInterface_getWifiTxBytes(JNIEnv *env, jobject self) {
    return devBytes(env, 1, 0);
}

static jlong uidBytes(jint uid, const char *file) {
    char path[64];
    long long v = 0;
    snprintf(path, sizeof path, "/proc/uid_stat/%d/%s", uid, file);
    FILE *f = fopen(path, "r");
    if (!f) return 0;
    if (fscanf(f, "%lld", &v) != 1) v = 0;
    fclose(f);
    return v;
}

JNIEXPORT jlong JNICALL Java_com_jallaren_antivirus_common_JNIInterface_getUidRxBytes(JNIEnv *env, jobject self, jint uid) {
    return uidBytes(uid, "tcp_rcv");
}

JNIEXPORT jlong JNICALL Java_com_jallaren_antivirus_common_JNIInterface_getUidTxBytes(JNIEnv *env, jobject self, jint uid) {
    return uidBytes(uid, "tcp_snd");
}

JNIEXPORT jint JNICALL Java_com_jallaren_antivirus_common_JNIInterface_GetRooted(JNIEnv *env, jobject self) {
    static const char *SU[] = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su", NULL};
    for (const char **p = SU; *p; p++)
        if (access(*p, F_OK) == 0) return 1;
    return 0;
}
