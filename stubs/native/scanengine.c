/*
 * Stand-in for the app's native virus scan engine (the library that scan.ScanFunc loads).
 * Not the original engine: a plain JNI replacement with only the native methods the code calls.
 *
 * Database: text files, one entry a line, "key|name|nickname|description". The key is the MD5
 * (32 lowercase hex digits) of a file's content, or a name (package or file name) that is matched
 * against the strings passed to avEngineCheckFile. Empty lines and lines starting with '#' are
 * skipped; a later line with the same key replaces an earlier one. Entries of a file whose name
 * contains "whitelist" mark their keys as clean. avEngineLoad reads the '*'-joined file lists it
 * is given (missing files are skipped); avEngineUpdateDB merges an update file of the same format
 * (or that text Base64-encoded) into the first database file and into the loaded table.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <stdint.h>
#include <stdarg.h>

typedef struct { char *key, *name, *nick, *desc; int clean; } Entry;

static Entry *table;
static int count, capacity, loaded;
static char firstDb[4096];
static const Entry *lastMatch;

/* ---- MD5 (RFC 1321) ---- */
typedef struct { uint32_t h[4]; uint64_t len; unsigned char buf[64]; size_t n; } Md5;
static const uint32_t K[64] = {
    0xd76aa478,0xe8c7b756,0x242070db,0xc1bdceee,0xf57c0faf,0x4787c62a,0xa8304613,0xfd469501,
    0x698098d8,0x8b44f7af,0xffff5bb1,0x895cd7be,0x6b901122,0xfd987193,0xa679438e,0x49b40821,
    0xf61e2562,0xc040b340,0x265e5a51,0xe9b6c7aa,0xd62f105d,0x02441453,0xd8a1e681,0xe7d3fbc8,
    0x21e1cde6,0xc33707d6,0xf4d50d87,0x455a14ed,0xa9e3e905,0xfcefa3f8,0x676f02d9,0x8d2a4c8a,
    0xfffa3942,0x8771f681,0x6d9d6122,0xfde5380c,0xa4beea44,0x4bdecfa9,0xf6bb4b60,0xbebfbc70,
    0x289b7ec6,0xeaa127fa,0xd4ef3085,0x04881d05,0xd9d4d039,0xe6db99e5,0x1fa27cf8,0xc4ac5665,
    0xf4292244,0x432aff97,0xab9423a7,0xfc93a039,0x655b59c3,0x8f0ccc92,0xffeff47d,0x85845dd1,
    0x6fa87e4f,0xfe2ce6e0,0xa3014314,0x4e0811a1,0xf7537e82,0xbd3af235,0x2ad7d2bb,0xeb86d391};
static const int R[64] = {7,12,17,22,7,12,17,22,7,12,17,22,7,12,17,22,5,9,14,20,5,9,14,20,5,9,14,20,
    5,9,14,20,4,11,16,23,4,11,16,23,4,11,16,23,4,11,16,23,6,10,15,21,6,10,15,21,6,10,15,21,6,10,15,21};

static void md5Block(Md5 *m, const unsigned char *p) {
    uint32_t w[16], a = m->h[0], b = m->h[1], c = m->h[2], d = m->h[3];
    for (int i = 0; i < 16; i++)
        w[i] = p[i * 4] | p[i * 4 + 1] << 8 | p[i * 4 + 2] << 16 | (uint32_t) p[i * 4 + 3] << 24;
    for (int i = 0; i < 64; i++) {
        uint32_t f; int g;
        if (i < 16) { f = (b & c) | (~b & d); g = i; }
        else if (i < 32) { f = (d & b) | (~d & c); g = (5 * i + 1) % 16; }
        else if (i < 48) { f = b ^ c ^ d; g = (3 * i + 5) % 16; }
        else { f = c ^ (b | ~d); g = (7 * i) % 16; }
        uint32_t t = d; d = c; c = b;
        uint32_t x = a + f + K[i] + w[g];
        b += (x << R[i]) | (x >> (32 - R[i]));
        a = t;
    }
    m->h[0] += a; m->h[1] += b; m->h[2] += c; m->h[3] += d;
}

static void md5Update(Md5 *m, const unsigned char *p, size_t len) {
    m->len += len;
    while (len--) {
        m->buf[m->n++] = *p++;
        if (m->n == 64) { md5Block(m, m->buf); m->n = 0; }
    }
}

/* Writes the hex digest of the file to out (33 bytes); returns 0, or -1 if it can't be read. */
static int md5File(const char *path, char *out) {
    FILE *f = fopen(path, "rb");
    if (!f) return -1;
    Md5 m = {{0x67452301, 0xefcdab89, 0x98badcfe, 0x10325476}, 0, {0}, 0};
    unsigned char buf[8192];
    size_t r;
    while ((r = fread(buf, 1, sizeof buf, f)) > 0) md5Update(&m, buf, r);
    int err = ferror(f);
    fclose(f);
    if (err) return -1;
    uint64_t bits = m.len * 8;
    unsigned char pad = 0x80, zero = 0, lenb[8];
    md5Update(&m, &pad, 1);
    while (m.n != 56) md5Update(&m, &zero, 1);
    for (int i = 0; i < 8; i++) lenb[i] = (unsigned char) (bits >> (8 * i));
    md5Update(&m, lenb, 8);
    for (int i = 0; i < 16; i++) sprintf(out + i * 2, "%02x", (m.h[i / 4] >> (8 * (i % 4))) & 0xff);
    return 0;
}

/* ---- database ---- */
static Entry *find(const char *key, int clean) {
    for (int i = 0; i < count; i++)
        if (table[i].clean == clean && strcmp(table[i].key, key) == 0) return &table[i];
    return NULL;
}

static char *field(char **s) {
    char *start = *s, *bar = strchr(start, '|');
    if (bar) { *bar = 0; *s = bar + 1; } else *s = start + strlen(start);
    return strdup(start);
}

/* Parses one line into the table; returns 1 if it held an entry. */
static int addLine(char *line, int clean) {
    line[strcspn(line, "\r\n")] = 0;
    if (line[0] == 0 || line[0] == '#') return 0;
    char *s = line;
    Entry e = {field(&s), field(&s), field(&s), field(&s), clean};
    Entry *old = find(e.key, clean);
    if (old) {
        free(old->key); free(old->name); free(old->nick); free(old->desc);
        *old = e;
        return 1;
    }
    if (count == capacity) {
        capacity = capacity ? capacity * 2 : 64;
        table = realloc(table, capacity * sizeof(Entry));
    }
    table[count++] = e;
    return 1;
}

static void loadFile(const char *path) {
    FILE *f = fopen(path, "r");
    if (!f) return;
    const char *base = strrchr(path, '/');
    int clean = strstr(base ? base : path, "whitelist") != NULL;
    char line[4096];
    while (fgets(line, sizeof line, f)) addLine(line, clean);
    fclose(f);
}

/* Loads each file of a '*'-joined list; remembers the first one as the merge target. */
static void loadList(JNIEnv *env, jstring list) {
    if (!list) return;
    const char *s = (*env)->GetStringUTFChars(env, list, NULL);
    char *copy = strdup(s), *save = NULL;
    (*env)->ReleaseStringUTFChars(env, list, s);
    for (char *p = strtok_r(copy, "*", &save); p; p = strtok_r(NULL, "*", &save)) {
        if (firstDb[0] == 0) snprintf(firstDb, sizeof firstDb, "%s", p);
        loadFile(p);
    }
    free(copy);
}

static void clearTable(void) {
    for (int i = 0; i < count; i++) {
        free(table[i].key); free(table[i].name); free(table[i].nick); free(table[i].desc);
    }
    free(table);
    table = NULL;
    count = capacity = loaded = 0;
    firstDb[0] = 0;
    lastMatch = NULL;
}

static void callback(JNIEnv *env, jobject self, const char *method, const char *sig, ...) {
    jclass cls = (*env)->GetObjectClass(env, self);
    jmethodID id = (*env)->GetMethodID(env, cls, method, sig);
    if (!id) { (*env)->ExceptionClear(env); return; }
    va_list args;
    va_start(args, sig);
    (*env)->CallVoidMethodV(env, self, id, args);
    va_end(args);
    if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
}

/* Looks one string up: as a readable file by content MD5, then as a name. */
static const Entry *lookup(JNIEnv *env, jobject self, jstring js) {
    if (!js) return NULL;
    const char *s = (*env)->GetStringUTFChars(env, js, NULL);
    const Entry *hit = NULL;
    char md5[33];
    int isFile = s[0] && md5File(s, md5) == 0;
    if (isFile) callback(env, self, "HandleScanSubFile", "(Ljava/lang/String;)V", js);
    if (isFile && !find(md5, 1)) hit = find(md5, 0);
    if (!hit && s[0] && !find(s, 1)) hit = find(s, 0);
    (*env)->ReleaseStringUTFChars(env, js, s);
    return hit;
}

JNIEXPORT jint JNICALL Java_com_jallaren_antivirus_scan_ScanFunc_avEngineLoad(JNIEnv *env, jobject self,
        jstring dbPaths, jstring extraDbPaths, jstring exts, jstring tempDir, jstring os, jint level) {
    clearTable();
    loadList(env, dbPaths);
    loadList(env, extraDbPaths);
    loaded = 1;
    return 0;
}

/* This engine unpacks no archives, so it needs no room in the temp directory. */
JNIEXPORT jint JNICALL Java_com_jallaren_antivirus_scan_ScanFunc_avEngineSetTempDirInfo(JNIEnv *env, jobject self,
        jint freeBytes, jint totalBytes) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_jallaren_antivirus_scan_ScanFunc_avEngineEnd(JNIEnv *env, jobject self, jint flag) {
    clearTable();
    return 0;
}

/* Returns 1 on a match (details through the avEngineVirus* getters), 0 if clean, -1 if no
 * database is loaded. Each non-null argument is looked up in turn. */
JNIEXPORT jint JNICALL Java_com_jallaren_antivirus_scan_ScanFunc_avEngineCheckFile(JNIEnv *env, jobject self,
        jstring a, jstring b, jstring c, jint flag) {
    if (!loaded) return -1;
    lastMatch = lookup(env, self, a);
    if (!lastMatch) lastMatch = lookup(env, self, b);
    if (!lastMatch) lastMatch = lookup(env, self, c);
    return lastMatch ? 1 : 0;
}

static jstring matchField(JNIEnv *env, int which) {
    if (!lastMatch) return NULL;
    const char *s = which == 0 ? lastMatch->name : which == 1 ? lastMatch->nick : lastMatch->desc;
    return (*env)->NewStringUTF(env, s);
}

JNIEXPORT jstring JNICALL Java_com_jallaren_antivirus_scan_ScanFunc_avEngineVirusName(JNIEnv *env, jobject self) {
    return matchField(env, 0);
}

JNIEXPORT jstring JNICALL Java_com_jallaren_antivirus_scan_ScanFunc_avEngineVirusNickName(JNIEnv *env, jobject self) {
    return matchField(env, 1);
}

JNIEXPORT jstring JNICALL Java_com_jallaren_antivirus_scan_ScanFunc_avEngineVirusDescription(JNIEnv *env, jobject self) {
    return matchField(env, 2);
}

/* The app writes an update Base64-encoded (VirusDbUpdater passes the download through
 * ByteEncoder.encodeFile); a file holding no '|' is decoded into a temporary file first. */
static FILE *decodedUpdate(FILE *in) {
    static const char *abc = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
    int c, bits = 0;
    unsigned int acc = 0;
    while ((c = fgetc(in)) != EOF && c != '|') {}
    rewind(in);
    FILE *tmp = c == '|' ? NULL : tmpfile();
    if (!tmp) return in;
    while ((c = fgetc(in)) != EOF) {
        const char *pos = c ? strchr(abc, c) : NULL;
        if (!pos) continue;
        acc = (acc << 6) | (unsigned int) (pos - abc);
        bits += 6;
        if (bits >= 8) { bits -= 8; fputc((acc >> bits) & 0xff, tmp); }
    }
    fclose(in);
    rewind(tmp);
    return tmp;
}

/* Merges the update file into the first database file and the loaded table. Returns 0, or -1
 * when no database is loaded or a file can't be read or written. */
JNIEXPORT jint JNICALL Java_com_jallaren_antivirus_scan_ScanFunc_avEngineUpdateDB(JNIEnv *env, jobject self, jstring path) {
    if (!loaded || !path || !firstDb[0]) return -1;
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    FILE *in = fopen(p, "r");
    (*env)->ReleaseStringUTFChars(env, path, p);
    if (!in) return -1;
    in = decodedUpdate(in);
    FILE *out = fopen(firstDb, "a");
    if (!out) { fclose(in); return -1; }
    char line[4096];
    int total = 0, cur = 0;
    while (fgets(line, sizeof line, in)) total++;
    rewind(in);
    callback(env, self, "HandleUpdateDBCount", "(I)V", total);
    while (fgets(line, sizeof line, in)) {
        char copy[4096];
        strcpy(copy, line);
        if (addLine(copy, 0)) {
            line[strcspn(line, "\r\n")] = 0;
            fprintf(out, "%s\n", line);
        }
        callback(env, self, "HandleUpdateDBProgress", "(III)V", total, ++cur, 0);
    }
    lastMatch = NULL;
    fclose(in);
    return fclose(out) == 0 ? 0 : -1;
}
