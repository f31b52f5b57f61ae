/* Stand-in for the native libad that com.renrofen.ad.NewtvEncryption loads: it holds no hidden text
 * and decodes nothing. getSignSportSDKN signs the parameters it is given with a stand-in key of its
 * own (the USER stand-in, stub.server.UserHosts, checks it the same way); every other function
 * returns an empty string. */
#include <jni.h>
#include <stdio.h>

#define EMPTY(name, ...) \
    JNIEXPORT jstring JNICALL Java_com_renrofen_ad_NewtvEncryption_##name(JNIEnv *env, jobject thiz, __VA_ARGS__) \
    { return (*env)->NewStringUTF(env, ""); }

#define STAND_IN_KEY "stand-in-sign-key"

static jobject call(JNIEnv *env, jobject o, const char *name, const char *sig, jobject arg) {
    jclass c = (*env)->GetObjectClass(env, o);
    return (*env)->CallObjectMethod(env, o, (*env)->GetMethodID(env, c, name, sig), arg);
}

/* md5 of "k1=v1&k2=v2&...&key=STAND_IN_KEY" over the parameters sorted by name, in lower-case hex. */
JNIEXPORT jstring JNICALL Java_com_renrofen_ad_NewtvEncryption_getSignSportSDKN(JNIEnv *env, jobject thiz, jobject params) {
    jclass treeMap = (*env)->FindClass(env, "java/util/TreeMap");
    jobject sorted = (*env)->NewObject(env, treeMap, (*env)->GetMethodID(env, treeMap, "<init>", "(Ljava/util/Map;)V"), params);
    jclass sbClass = (*env)->FindClass(env, "java/lang/StringBuilder");
    jobject sb = (*env)->NewObject(env, sbClass, (*env)->GetMethodID(env, sbClass, "<init>", "()V"));
    const char *append = "(Ljava/lang/Object;)Ljava/lang/StringBuilder;";
    jobject it = call(env, call(env, sorted, "entrySet", "()Ljava/util/Set;", NULL), "iterator", "()Ljava/util/Iterator;", NULL);
    jmethodID hasNext = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, it), "hasNext", "()Z");
    while ((*env)->CallBooleanMethod(env, it, hasNext)) {
        jobject entry = call(env, it, "next", "()Ljava/lang/Object;", NULL);
        call(env, sb, "append", append, call(env, entry, "getKey", "()Ljava/lang/Object;", NULL));
        call(env, sb, "append", append, (*env)->NewStringUTF(env, "="));
        call(env, sb, "append", append, call(env, entry, "getValue", "()Ljava/lang/Object;", NULL));
        call(env, sb, "append", append, (*env)->NewStringUTF(env, "&"));
    }
    call(env, sb, "append", append, (*env)->NewStringUTF(env, "key=" STAND_IN_KEY));
    jobject text = call(env, sb, "toString", "()Ljava/lang/String;", NULL);
    jobject bytes = call(env, text, "getBytes", "(Ljava/lang/String;)[B", (*env)->NewStringUTF(env, "UTF-8"));
    jclass mdClass = (*env)->FindClass(env, "java/security/MessageDigest");
    jobject md = (*env)->CallStaticObjectMethod(env, mdClass,
            (*env)->GetStaticMethodID(env, mdClass, "getInstance", "(Ljava/lang/String;)Ljava/security/MessageDigest;"),
            (*env)->NewStringUTF(env, "MD5"));
    jbyteArray digest = call(env, md, "digest", "([B)[B", bytes);
    if ((*env)->ExceptionCheck(env)) return NULL;
    jbyte d[16];
    char hex[33];
    (*env)->GetByteArrayRegion(env, digest, 0, 16, d);
    for (int i = 0; i < 16; i++) sprintf(hex + 2 * i, "%02x", (unsigned char) d[i]);
    return (*env)->NewStringUTF(env, hex);
}

EMPTY(getData, jstring param)
EMPTY(getAdInitSign, jstring param)
EMPTY(getAdCommonSign, jstring param, jstring key)
EMPTY(getTyLoginTokenN, jstring appKey, jstring channelCode, jstring mac, jstring id, jstring ts)
EMPTY(getYspLoginToken, jstring appKey, jstring channelCode, jstring mac, jstring id, jstring ts)
EMPTY(getOttEncodeN, jstring param)
EMPTY(getOttDecodeN, jstring param)
