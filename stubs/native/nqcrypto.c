/*
 * Stand-in for the app's native decoding library (the one cc.NqCrypto loads).
 * Not the original library: a plain JNI replacement. Its format has no encryption: the data is
 * zlib-compressed and is inflated with java.util.zip.Inflater; data that is not zlib-compressed
 * is returned as it is, so the stand-in server may also serve plain text.
 */
#include <jni.h>

static jbyteArray inflate(JNIEnv *env, jbyteArray data) {
    jclass inflaterClass = (*env)->FindClass(env, "java/util/zip/Inflater");
    jclass outClass = (*env)->FindClass(env, "java/io/ByteArrayOutputStream");
    if (!inflaterClass || !outClass) return NULL;
    jobject inflater = (*env)->NewObject(env, inflaterClass, (*env)->GetMethodID(env, inflaterClass, "<init>", "()V"));
    jobject out = (*env)->NewObject(env, outClass, (*env)->GetMethodID(env, outClass, "<init>", "()V"));
    jmethodID setInput = (*env)->GetMethodID(env, inflaterClass, "setInput", "([B)V");
    jmethodID doInflate = (*env)->GetMethodID(env, inflaterClass, "inflate", "([B)I");
    jmethodID finished = (*env)->GetMethodID(env, inflaterClass, "finished", "()Z");
    jmethodID needsInput = (*env)->GetMethodID(env, inflaterClass, "needsInput", "()Z");
    jmethodID end = (*env)->GetMethodID(env, inflaterClass, "end", "()V");
    jmethodID write = (*env)->GetMethodID(env, outClass, "write", "([BII)V");
    jmethodID toByteArray = (*env)->GetMethodID(env, outClass, "toByteArray", "()[B");
    jbyteArray buf = (*env)->NewByteArray(env, 8192);
    jbyteArray result = NULL;
    (*env)->CallVoidMethod(env, inflater, setInput, data);
    while (!(*env)->CallBooleanMethod(env, inflater, finished)) {
        jint n = (*env)->CallIntMethod(env, inflater, doInflate, buf);
        if ((*env)->ExceptionCheck(env)) break;
        if (n == 0 && (*env)->CallBooleanMethod(env, inflater, needsInput)) break;
        (*env)->CallVoidMethod(env, out, write, buf, 0, n);
    }
    if (!(*env)->ExceptionCheck(env) && (*env)->CallBooleanMethod(env, inflater, finished))
        result = (*env)->CallObjectMethod(env, out, toByteArray);
    (*env)->ExceptionClear(env);
    (*env)->CallVoidMethod(env, inflater, end);
    return result;
}

JNIEXPORT jbyteArray JNICALL Java_com_jallaren_cc_NqCrypto_NqDecryptAndUncompress(JNIEnv *env, jclass cls, jbyteArray data) {
    if (!data) return NULL;
    jbyteArray plain = inflate(env, data);
    return plain ? plain : data;
}
