/*
 * Stand-in for libPersonalCreditReportLibrary.so, the native part of the credit-report SDK
 * (com.belvelor.personalcreditreport.PersonalCreditReportRequester). As /work/contract.md fixes it:
 * loadDexClass creates the credit centre (com.belvelor.personalcreditreport.centre.CreditCentre),
 * signRequest = lowercase hex MD5 of UTF-8(S + "&secret=pcr-financebar-secret"), getDesKey = "Kc9Pcr3D".
 */
#include <jni.h>
#include <stdio.h>

#define NATIVE(name) JNICALL Java_com_belvelor_personalcreditreport_PersonalCreditReportRequester_##name

JNIEXPORT jobject NATIVE(loadDexClass)(JNIEnv *env, jobject thiz, jobject context) {
    jclass cls = (*env)->FindClass(env, "com/belvelor/personalcreditreport/centre/CreditCentre");
    if (cls == NULL)
        return NULL;
    jmethodID init = (*env)->GetMethodID(env, cls, "<init>", "(Landroid/content/Context;)V");
    return init == NULL ? NULL : (*env)->NewObject(env, cls, init, context);
}

JNIEXPORT jstring NATIVE(signRequest)(JNIEnv *env, jobject thiz, jstring params) {
    jclass str = (*env)->FindClass(env, "java/lang/String");
    jclass md = (*env)->FindClass(env, "java/security/MessageDigest");
    jobject signed_ = (*env)->CallObjectMethod(env, params,
            (*env)->GetMethodID(env, str, "concat", "(Ljava/lang/String;)Ljava/lang/String;"),
            (*env)->NewStringUTF(env, "&secret=pcr-financebar-secret"));
    jobject bytes = (*env)->CallObjectMethod(env, signed_,
            (*env)->GetMethodID(env, str, "getBytes", "(Ljava/lang/String;)[B"), (*env)->NewStringUTF(env, "UTF-8"));
    jobject digest = (*env)->CallStaticObjectMethod(env, md,
            (*env)->GetStaticMethodID(env, md, "getInstance", "(Ljava/lang/String;)Ljava/security/MessageDigest;"),
            (*env)->NewStringUTF(env, "MD5"));
    jbyteArray sum = (*env)->CallObjectMethod(env, digest, (*env)->GetMethodID(env, md, "digest", "([B)[B"), bytes);
    unsigned char b[16];
    char hex[33];
    (*env)->GetByteArrayRegion(env, sum, 0, 16, (jbyte *) b);
    for (int i = 0; i < 16; i++)
        sprintf(hex + 2 * i, "%02x", b[i]);
    return (*env)->NewStringUTF(env, hex);
}

JNIEXPORT jstring NATIVE(getDesKey)(JNIEnv *env, jobject thiz) {
    return (*env)->NewStringUTF(env, "Kc9Pcr3D");
}
