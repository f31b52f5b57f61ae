/* Stand-in for the native libad that com.renrofen.ad.NewtvEncryption loads: every JNI function
 * returns an empty string; it holds no hidden text and decodes nothing. */
#include <jni.h>

#define EMPTY(name, ...) \
    JNIEXPORT jstring JNICALL Java_com_renrofen_ad_NewtvEncryption_##name(JNIEnv *env, jobject thiz, __VA_ARGS__) \
    { return (*env)->NewStringUTF(env, ""); }

EMPTY(getData, jstring param)
EMPTY(getAdInitSign, jstring param)
EMPTY(getAdCommonSign, jstring param, jstring key)
EMPTY(getSignSportSDKN, jobject params)
EMPTY(getTyLoginTokenN, jstring appKey, jstring channelCode, jstring mac, jstring id, jstring ts)
EMPTY(getYspLoginToken, jstring appKey, jstring channelCode, jstring mac, jstring id, jstring ts)
EMPTY(getOttEncodeN, jstring param)
EMPTY(getOttDecodeN, jstring param)
