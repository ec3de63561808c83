/* Stand-in for the native library itinitenp behind com.it.init.InitEnp: fileToText hands back
 * the bytes it was given (the SDK's publish.key is plain local configuration here). */
#include <jni.h>

JNIEXPORT jbyteArray JNICALL Java_com_it_init_InitEnp_fileToText(JNIEnv *env, jobject self, jbyteArray info) {
    jsize length = (*env)->GetArrayLength(env, info);
    jbyteArray copy = (*env)->NewByteArray(env, length);
    jbyte *bytes = (*env)->GetByteArrayElements(env, info, NULL);
    (*env)->SetByteArrayRegion(env, copy, 0, length, bytes);
    (*env)->ReleaseByteArrayElements(env, info, bytes, JNI_ABORT);
    return copy;
}
