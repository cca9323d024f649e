/*
 * Stands in for the grid engine's native library as-common (libas-common.so).
 * Generated once from the JNI header of com.tibco.as.space.impl.NativeImpl: every native of
 * NativeImpl forwards to the static Java method of the same name and signature on
 * standin.ascommon.Engine; a Java exception thrown there stays pending and reaches the caller.
 * Also exports AdminConsole.execConsole (runs a shell command).
 */
#include <jni.h>
#include <stdlib.h>

static jclass engine(JNIEnv *env)
{
    static jclass cls = NULL;
    if (cls == NULL) {
        jclass local = (*env)->FindClass(env, "standin/ascommon/Engine");
        if (local == NULL)
            return NULL;
        cls = (jclass) (*env)->NewGlobalRef(env, local);
        (*env)->DeleteLocalRef(env, local);
    }
    return cls;
}

static jmethodID method(JNIEnv *env, jmethodID *cache, const char *name, const char *sig)
{
    if (*cache == NULL && engine(env) != NULL)
        *cache = (*env)->GetStaticMethodID(env, engine(env), name, sig);
    return *cache;
}

#define FORWARD(NAME, SIG) \
    static jmethodID id = NULL; \
    jmethodID m = method(env, &id, NAME, SIG)
JNIEXPORT jlong JNICALL Java_com_tibco_as_space_impl_NativeImpl_registerMethods(JNIEnv *env, jclass cls)
{
    FORWARD("registerMethods", "()J");
    if (m == NULL)
        return 0;
    return (*env)->CallStaticLongMethod(env, engine(env), m);
}

JNIEXPORT void JNICALL Java_com_tibco_as_space_impl_NativeImpl_initJNI(JNIEnv *env, jclass cls)
{
    FORWARD("initJNI", "()V");
    if (m != NULL)
        (*env)->CallStaticVoidMethod(env, engine(env), m);
}

JNIEXPORT jint JNICALL Java_com_tibco_as_space_impl_NativeImpl_getLogLevel(JNIEnv *env, jclass cls)
{
    FORWARD("getLogLevel", "()I");
    if (m == NULL)
        return 0;
    return (*env)->CallStaticIntMethod(env, engine(env), m);
}

JNIEXPORT void JNICALL Java_com_tibco_as_space_impl_NativeImpl_setLogLevel(JNIEnv *env, jclass cls, jint a0)
{
    FORWARD("setLogLevel", "(I)V");
    if (m != NULL)
        (*env)->CallStaticVoidMethod(env, engine(env), m, a0);
}

JNIEXPORT jint JNICALL Java_com_tibco_as_space_impl_NativeImpl_getSecurityLogLevel(JNIEnv *env, jclass cls)
{
    FORWARD("getSecurityLogLevel", "()I");
    if (m == NULL)
        return 0;
    return (*env)->CallStaticIntMethod(env, engine(env), m);
}

JNIEXPORT void JNICALL Java_com_tibco_as_space_impl_NativeImpl_setSecurityLogLevel(JNIEnv *env, jclass cls, jint a0)
{
    FORWARD("setSecurityLogLevel", "(I)V");
    if (m != NULL)
        (*env)->CallStaticVoidMethod(env, engine(env), m, a0);
}

JNIEXPORT void JNICALL Java_com_tibco_as_space_impl_NativeImpl_setEnablePerformanceMonitor(JNIEnv *env, jclass cls, jboolean a0)
{
    FORWARD("setEnablePerformanceMonitor", "(Z)V");
    if (m != NULL)
        (*env)->CallStaticVoidMethod(env, engine(env), m, a0);
}

JNIEXPORT jboolean JNICALL Java_com_tibco_as_space_impl_NativeImpl_isEnablePerformanceMonitor(JNIEnv *env, jclass cls)
{
    FORWARD("isEnablePerformanceMonitor", "()Z");
    if (m == NULL)
        return 0;
    return (*env)->CallStaticBooleanMethod(env, engine(env), m);
}

JNIEXPORT void JNICALL Java_com_tibco_as_space_impl_NativeImpl_enableFileLogging(JNIEnv *env, jclass cls, jstring a0, jint a1, jint a2, jint a3, jboolean a4)
{
    FORWARD("enableFileLogging", "(Ljava/lang/String;IIIZ)V");
    if (m != NULL)
        (*env)->CallStaticVoidMethod(env, engine(env), m, a0, a1, a2, a3, a4);
}

JNIEXPORT void JNICALL Java_com_tibco_as_space_impl_NativeImpl_enableEventLogging(JNIEnv *env, jclass cls, jstring a0, jstring a1, jint a2)
{
    FORWARD("enableEventLogging", "(Ljava/lang/String;Ljava/lang/String;I)V");
    if (m != NULL)
        (*env)->CallStaticVoidMethod(env, engine(env), m, a0, a1, a2);
}

JNIEXPORT void JNICALL Java_com_tibco_as_space_impl_NativeImpl_disableFileLogging(JNIEnv *env, jclass cls)
{
    FORWARD("disableFileLogging", "()V");
    if (m != NULL)
        (*env)->CallStaticVoidMethod(env, engine(env), m);
}

JNIEXPORT jlong JNICALL Java_com_tibco_as_space_impl_NativeImpl_getMetaspace(JNIEnv *env, jclass cls, jstring a0)
{
    FORWARD("getMetaspace", "(Ljava/lang/String;)J");
    if (m == NULL)
        return 0;
    return (*env)->CallStaticLongMethod(env, engine(env), m, a0);
}

JNIEXPORT jlong JNICALL Java_com_tibco_as_space_impl_NativeImpl_connect(JNIEnv *env, jclass cls, jbyteArray a0, jint a1)
{
    FORWARD("connect", "([BI)J");
    if (m == NULL)
        return 0;
    return (*env)->CallStaticLongMethod(env, engine(env), m, a0, a1);
}

JNIEXPORT jlong JNICALL Java_com_tibco_as_space_impl_NativeImpl_connectCb(JNIEnv *env, jclass cls, jbyteArray a0, jint a1, jobject a2)
{
    FORWARD("connectCb", "([BILcom/tibco/as/space/impl/security/AuthCallbackGuard;)J");
    if (m == NULL)
        return 0;
    return (*env)->CallStaticLongMethod(env, engine(env), m, a0, a1, a2);
}

JNIEXPORT jobject JNICALL Java_com_tibco_as_space_impl_NativeImpl_getMetaspaceNames(JNIEnv *env, jclass cls)
{
    FORWARD("getMetaspaceNames", "()Lcom/tibco/as/space/impl/serializer/ASByteBuffer;");
    if (m == NULL)
        return NULL;
    return (jobject) (*env)->CallStaticObjectMethod(env, engine(env), m);
}

JNIEXPORT void JNICALL Java_com_tibco_as_space_impl_NativeImpl_metaspaceDisconnect(JNIEnv *env, jclass cls, jlong a0)
{
    FORWARD("metaspaceDisconnect", "(J)V");
    if (m != NULL)
        (*env)->CallStaticVoidMethod(env, engine(env), m, a0);
}

JNIEXPORT void JNICALL Java_com_tibco_as_space_impl_NativeImpl_metaspaceRelease(JNIEnv *env, jclass cls, jlong a0)
{
    FORWARD("metaspaceRelease", "(J)V");
    if (m != NULL)
        (*env)->CallStaticVoidMethod(env, engine(env), m, a0);
}

JNIEXPORT jobject JNICALL Java_com_tibco_as_space_impl_NativeImpl_metaspaceGetConfig(JNIEnv *env, jclass cls, jlong a0)
{
    FORWARD("metaspaceGetConfig", "(J)Lcom/tibco/as/space/impl/serializer/ASByteBuffer;");
    if (m == NULL)
        return NULL;
    return (jobject) (*env)->CallStaticObjectMethod(env, engine(env), m, a0);
}

JNIEXPORT jstring JNICALL Java_com_tibco_as_space_impl_NativeImpl_metaspaceGetName(JNIEnv *env, jclass cls, jlong a0)
{
    FORWARD("metaspaceGetName", "(J)Ljava/lang/String;");
    if (m == NULL)
        return NULL;
    return (jstring) (*env)->CallStaticObjectMethod(env, engine(env), m, a0);
}

JNIEXPORT jstring JNICALL Java_com_tibco_as_space_impl_NativeImpl_metaspaceGetListenURL(JNIEnv *env, jclass cls, jlong a0)
{
    FORWARD("metaspaceGetListenURL", "(J)Ljava/lang/String;");
    if (m == NULL)
        return NULL;
    return (jstring) (*env)->CallStaticObjectMethod(env, engine(env), m, a0);
}

JNIEXPORT jstring JNICALL Java_com_tibco_as_space_impl_NativeImpl_metaspaceGetRemoteListenURL(JNIEnv *env, jclass cls, jlong a0)
{
    FORWARD("metaspaceGetRemoteListenURL", "(J)Ljava/lang/String;");
    if (m == NULL)
        return NULL;
    return (jstring) (*env)->CallStaticObjectMethod(env, engine(env), m, a0);
}

JNIEXPORT jstring JNICALL Java_com_tibco_as_space_impl_NativeImpl_metaspaceGetLocalMemberName(JNIEnv *env, jclass cls, jlong a0)
{
    FORWARD("metaspaceGetLocalMemberName", "(J)Ljava/lang/String;");
    if (m == NULL)
        return NULL;
    return (jstring) (*env)->CallStaticObjectMethod(env, engine(env), m, a0);
}

JNIEXPORT jstring JNICALL Java_com_tibco_as_space_impl_NativeImpl_metaspaceGetDiscoveryURL(JNIEnv *env, jclass cls, jlong a0)
{
    FORWARD("metaspaceGetDiscoveryURL", "(J)Ljava/lang/String;");
    if (m == NULL)
        return NULL;
    return (jstring) (*env)->CallStaticObjectMethod(env, engine(env), m, a0);
}

JNIEXPORT jstring JNICALL Java_com_tibco_as_space_impl_NativeImpl_metaspaceGetRemoteDiscoveryURL(JNIEnv *env, jclass cls, jlong a0)
{
    FORWARD("metaspaceGetRemoteDiscoveryURL", "(J)Ljava/lang/String;");
    if (m == NULL)
        return NULL;
    return (jstring) (*env)->CallStaticObjectMethod(env, engine(env), m, a0);
}

JNIEXPORT void JNICALL Java_com_tibco_as_space_impl_NativeImpl_metaspaceAlterSpace(JNIEnv *env, jclass cls, jlong a0, jbyteArray a1, jint a2)
{
    FORWARD("metaspaceAlterSpace", "(J[BI)V");
    if (m != NULL)
        (*env)->CallStaticVoidMethod(env, engine(env), m, a0, a1, a2);
}

JNIEXPORT void JNICALL Java_com_tibco_as_space_impl_NativeImpl_metaspaceDefineSpace(JNIEnv *env, jclass cls, jlong a0, jbyteArray a1, jint a2)
{
    FORWARD("metaspaceDefineSpace", "(J[BI)V");
    if (m != NULL)
        (*env)->CallStaticVoidMethod(env, engine(env), m, a0, a1, a2);
}

JNIEXPORT jlong JNICALL Java_com_tibco_as_space_impl_NativeImpl_metaspaceJoinSpace(JNIEnv *env, jclass cls, jlong a0, jstring a1, jbyteArray a2, jint a3)
{
    FORWARD("metaspaceJoinSpace", "(JLjava/lang/String;[BI)J");
    if (m == NULL)
        return 0;
    return (*env)->CallStaticLongMethod(env, engine(env), m, a0, a1, a2, a3);
}

JNIEXPORT void JNICALL Java_com_tibco_as_space_impl_NativeImpl_metaspaceDropSpace(JNIEnv *env, jclass cls, jlong a0, jstring a1)
{
    FORWARD("metaspaceDropSpace", "(JLjava/lang/String;)V");
    if (m != NULL)
        (*env)->CallStaticVoidMethod(env, engine(env), m, a0, a1);
}

JNIEXPORT jlong JNICALL Java_com_tibco_as_space_impl_NativeImpl_metaspaceGetSpace(JNIEnv *env, jclass cls, jlong a0, jstring a1)
{
    FORWARD("metaspaceGetSpace", "(JLjava/lang/String;)J");
    if (m == NULL)
        return 0;
    return (*env)->CallStaticLongMethod(env, engine(env), m, a0, a1);
}

JNIEXPORT jint JNICALL Java_com_tibco_as_space_impl_NativeImpl_metaspaceGetSpaceState(JNIEnv *env, jclass cls, jlong a0, jstring a1)
{
    FORWARD("metaspaceGetSpaceState", "(JLjava/lang/String;)I");
    if (m == NULL)
        return 0;
    return (*env)->CallStaticIntMethod(env, engine(env), m, a0, a1);
}

JNIEXPORT jint JNICALL Java_com_tibco_as_space_impl_NativeImpl_metaspaceRecoverSpace(JNIEnv *env, jclass cls, jlong a0, jstring a1, jint a2, jboolean a3, jint a4)
{
    FORWARD("metaspaceRecoverSpace", "(JLjava/lang/String;IZI)I");
    if (m == NULL)
        return 0;
    return (*env)->CallStaticIntMethod(env, engine(env), m, a0, a1, a2, a3, a4);
}

JNIEXPORT jint JNICALL Java_com_tibco_as_space_impl_NativeImpl_metaspaceResumeSpace(JNIEnv *env, jclass cls, jlong a0, jstring a1)
{
    FORWARD("metaspaceResumeSpace", "(JLjava/lang/String;)I");
    if (m == NULL)
        return 0;
    return (*env)->CallStaticIntMethod(env, engine(env), m, a0, a1);
}

JNIEXPORT jint JNICALL Java_com_tibco_as_space_impl_NativeImpl_metaspaceSuspend(JNIEnv *env, jclass cls, jlong a0)
{
    FORWARD("metaspaceSuspend", "(J)I");
    if (m == NULL)
        return 0;
    return (*env)->CallStaticIntMethod(env, engine(env), m, a0);
}

JNIEXPORT jint JNICALL Java_com_tibco_as_space_impl_NativeImpl_metaspaceResume(JNIEnv *env, jclass cls, jlong a0)
{
    FORWARD("metaspaceResume", "(J)I");
    if (m == NULL)
        return 0;
    return (*env)->CallStaticIntMethod(env, engine(env), m, a0);
}

JNIEXPORT jint JNICALL Java_com_tibco_as_space_impl_NativeImpl_metaspaceRecover(JNIEnv *env, jclass cls, jlong a0, jint a1, jboolean a2, jint a3, jint a4)
{
    FORWARD("metaspaceRecover", "(JIZII)I");
    if (m == NULL)
        return 0;
    return (*env)->CallStaticIntMethod(env, engine(env), m, a0, a1, a2, a3, a4);
}

JNIEXPORT jobject JNICALL Java_com_tibco_as_space_impl_NativeImpl_metaspaceGetSpaceDef(JNIEnv *env, jclass cls, jlong a0, jstring a1)
{
    FORWARD("metaspaceGetSpaceDef", "(JLjava/lang/String;)Lcom/tibco/as/space/impl/serializer/ASByteBuffer;");
    if (m == NULL)
        return NULL;
    return (jobject) (*env)->CallStaticObjectMethod(env, engine(env), m, a0, a1);
}

JNIEXPORT jstring JNICALL Java_com_tibco_as_space_impl_NativeImpl_metaspaceGetLocalMember(JNIEnv *env, jclass cls, jlong a0)
{
    FORWARD("metaspaceGetLocalMember", "(J)Ljava/lang/String;");
    if (m == NULL)
        return NULL;
    return (jstring) (*env)->CallStaticObjectMethod(env, engine(env), m, a0);
}

JNIEXPORT void JNICALL Java_com_tibco_as_space_impl_NativeImpl_metaspaceBeginTransaction(JNIEnv *env, jclass cls, jlong a0)
{
    FORWARD("metaspaceBeginTransaction", "(J)V");
    if (m != NULL)
        (*env)->CallStaticVoidMethod(env, engine(env), m, a0);
}

JNIEXPORT void JNICALL Java_com_tibco_as_space_impl_NativeImpl_metaspaceCommitTransaction(JNIEnv *env, jclass cls, jlong a0)
{
    FORWARD("metaspaceCommitTransaction", "(J)V");
    if (m != NULL)
        (*env)->CallStaticVoidMethod(env, engine(env), m, a0);
}

JNIEXPORT void JNICALL Java_com_tibco_as_space_impl_NativeImpl_metaspaceRollbackTransaction(JNIEnv *env, jclass cls, jlong a0)
{
    FORWARD("metaspaceRollbackTransaction", "(J)V");
    if (m != NULL)
        (*env)->CallStaticVoidMethod(env, engine(env), m, a0);
}

JNIEXPORT jlong JNICALL Java_com_tibco_as_space_impl_NativeImpl_metaspaceReleaseContext(JNIEnv *env, jclass cls, jlong a0)
{
    FORWARD("metaspaceReleaseContext", "(J)J");
    if (m == NULL)
        return 0;
    return (*env)->CallStaticLongMethod(env, engine(env), m, a0);
}

JNIEXPORT void JNICALL Java_com_tibco_as_space_impl_NativeImpl_metaspaceAcquireContext(JNIEnv *env, jclass cls, jlong a0, jlong a1)
{
    FORWARD("metaspaceAcquireContext", "(JJ)V");
    if (m != NULL)
        (*env)->CallStaticVoidMethod(env, engine(env), m, a0, a1);
}

JNIEXPORT jlong JNICALL Java_com_tibco_as_space_impl_NativeImpl_metaspaceCreateQueryBrowser(JNIEnv *env, jclass cls, jlong a0, jstring a1, jlong a2, jint a3, jint a4, jstring a5, jlong a6, jlong a7, jboolean a8)
{
    FORWARD("metaspaceCreateQueryBrowser", "(JLjava/lang/String;JIILjava/lang/String;JJZ)J");
    if (m == NULL)
        return 0;
    return (*env)->CallStaticLongMethod(env, engine(env), m, a0, a1, a2, a3, a4, a5, a6, a7, a8);
}

JNIEXPORT jlong JNICALL Java_com_tibco_as_space_impl_NativeImpl_metaspaceCreateBrowser(JNIEnv *env, jclass cls, jlong a0, jstring a1, jlong a2, jint a3, jint a4, jlong a5, jlong a6)
{
    FORWARD("metaspaceCreateBrowser", "(JLjava/lang/String;JIIJJ)J");
    if (m == NULL)
        return 0;
    return (*env)->CallStaticLongMethod(env, engine(env), m, a0, a1, a2, a3, a4, a5, a6);
}

JNIEXPORT jlong JNICALL Java_com_tibco_as_space_impl_NativeImpl_metaspaceCreateEventBrowser(JNIEnv *env, jclass cls, jlong a0, jstring a1, jint a2, jint a3, jstring a4, jlong a5, jlong a6)
{
    FORWARD("metaspaceCreateEventBrowser", "(JLjava/lang/String;IILjava/lang/String;JJ)J");
    if (m == NULL)
        return 0;
    return (*env)->CallStaticLongMethod(env, engine(env), m, a0, a1, a2, a3, a4, a5, a6);
}

JNIEXPORT jlong JNICALL Java_com_tibco_as_space_impl_NativeImpl_metaspaceListen(JNIEnv *env, jclass cls, jlong a0, jstring a1, jlong a2, jstring a3, jlong a4, jlong a5, jlong a6)
{
    FORWARD("metaspaceListen", "(JLjava/lang/String;JLjava/lang/String;JJJ)J");
    if (m == NULL)
        return 0;
    return (*env)->CallStaticLongMethod(env, engine(env), m, a0, a1, a2, a3, a4, a5, a6);
}

JNIEXPORT jint JNICALL Java_com_tibco_as_space_impl_NativeImpl_metaspaceGetManagementRole(JNIEnv *env, jclass cls, jlong a0, jstring a1)
{
    FORWARD("metaspaceGetManagementRole", "(JLjava/lang/String;)I");
    if (m == NULL)
        return 0;
    return (*env)->CallStaticIntMethod(env, engine(env), m, a0, a1);
}

JNIEXPORT jint JNICALL Java_com_tibco_as_space_impl_NativeImpl_metaspaceGetDistributionRole(JNIEnv *env, jclass cls, jlong a0, jstring a1, jstring a2)
{
    FORWARD("metaspaceGetDistributionRole", "(JLjava/lang/String;Ljava/lang/String;)I");
    if (m == NULL)
        return 0;
    return (*env)->CallStaticIntMethod(env, engine(env), m, a0, a1, a2);
}

JNIEXPORT jobject JNICALL Java_com_tibco_as_space_impl_NativeImpl_metaspaceGetMemberContext(JNIEnv *env, jclass cls, jlong a0, jstring a1)
{
    FORWARD("metaspaceGetMemberContext", "(JLjava/lang/String;)Lcom/tibco/as/space/impl/serializer/ASByteBuffer;");
    if (m == NULL)
        return NULL;
    return (jobject) (*env)->CallStaticObjectMethod(env, engine(env), m, a0, a1);
}

JNIEXPORT jstring JNICALL Java_com_tibco_as_space_impl_NativeImpl_metaspaceGetMemberName(JNIEnv *env, jclass cls, jlong a0, jstring a1)
{
    FORWARD("metaspaceGetMemberName", "(JLjava/lang/String;)Ljava/lang/String;");
    if (m == NULL)
        return NULL;
    return (jstring) (*env)->CallStaticObjectMethod(env, engine(env), m, a0, a1);
}

JNIEXPORT jstring JNICALL Java_com_tibco_as_space_impl_NativeImpl_metaspaceGetMemberId(JNIEnv *env, jclass cls, jlong a0, jstring a1)
{
    FORWARD("metaspaceGetMemberId", "(JLjava/lang/String;)Ljava/lang/String;");
    if (m == NULL)
        return NULL;
    return (jstring) (*env)->CallStaticObjectMethod(env, engine(env), m, a0, a1);
}

JNIEXPORT jobject JNICALL Java_com_tibco_as_space_impl_NativeImpl_metaspaceGetMemberProxies(JNIEnv *env, jclass cls, jlong a0, jstring a1)
{
    FORWARD("metaspaceGetMemberProxies", "(JLjava/lang/String;)Lcom/tibco/as/space/impl/serializer/ASByteBuffer;");
    if (m == NULL)
        return NULL;
    return (jobject) (*env)->CallStaticObjectMethod(env, engine(env), m, a0, a1);
}

JNIEXPORT jlong JNICALL Java_com_tibco_as_space_impl_NativeImpl_metaspaceSetRouter(JNIEnv *env, jclass cls, jlong a0, jlong a1)
{
    FORWARD("metaspaceSetRouter", "(JJ)J");
    if (m == NULL)
        return 0;
    return (*env)->CallStaticLongMethod(env, engine(env), m, a0, a1);
}

JNIEXPORT jlong JNICALL Java_com_tibco_as_space_impl_NativeImpl_metaspaceSetReceiver(JNIEnv *env, jclass cls, jlong a0, jlong a1)
{
    FORWARD("metaspaceSetReceiver", "(JJ)J");
    if (m == NULL)
        return 0;
    return (*env)->CallStaticLongMethod(env, engine(env), m, a0, a1);
}

JNIEXPORT void JNICALL Java_com_tibco_as_space_impl_NativeImpl_metaspaceAddRemoteSite(JNIEnv *env, jclass cls, jlong a0, jbyteArray a1, jint a2, jboolean a3)
{
    FORWARD("metaspaceAddRemoteSite", "(J[BIZ)V");
    if (m != NULL)
        (*env)->CallStaticVoidMethod(env, engine(env), m, a0, a1, a2, a3);
}

JNIEXPORT void JNICALL Java_com_tibco_as_space_impl_NativeImpl_metaspaceRemoveRemoteSite(JNIEnv *env, jclass cls, jlong a0, jstring a1)
{
    FORWARD("metaspaceRemoveRemoteSite", "(JLjava/lang/String;)V");
    if (m != NULL)
        (*env)->CallStaticVoidMethod(env, engine(env), m, a0, a1);
}

JNIEXPORT jobject JNICALL Java_com_tibco_as_space_impl_NativeImpl_metaspaceGetSiteDef(JNIEnv *env, jclass cls, jlong a0, jstring a1)
{
    FORWARD("metaspaceGetSiteDef", "(JLjava/lang/String;)Lcom/tibco/as/space/impl/serializer/ASByteBuffer;");
    if (m == NULL)
        return NULL;
    return (jobject) (*env)->CallStaticObjectMethod(env, engine(env), m, a0, a1);
}

JNIEXPORT jint JNICALL Java_com_tibco_as_space_impl_NativeImpl_metaspaceGetSiteState(JNIEnv *env, jclass cls, jlong a0, jstring a1)
{
    FORWARD("metaspaceGetSiteState", "(JLjava/lang/String;)I");
    if (m == NULL)
        return 0;
    return (*env)->CallStaticIntMethod(env, engine(env), m, a0, a1);
}

JNIEXPORT jint JNICALL Java_com_tibco_as_space_impl_NativeImpl_metaspaceGetSiteRemoteState(JNIEnv *env, jclass cls, jlong a0, jstring a1)
{
    FORWARD("metaspaceGetSiteRemoteState", "(JLjava/lang/String;)I");
    if (m == NULL)
        return 0;
    return (*env)->CallStaticIntMethod(env, engine(env), m, a0, a1);
}

JNIEXPORT void JNICALL Java_com_tibco_as_space_impl_NativeImpl_metaspaceAlterSite(JNIEnv *env, jclass cls, jlong a0, jbyteArray a1, jint a2)
{
    FORWARD("metaspaceAlterSite", "(J[BI)V");
    if (m != NULL)
        (*env)->CallStaticVoidMethod(env, engine(env), m, a0, a1, a2);
}

JNIEXPORT void JNICALL Java_com_tibco_as_space_impl_NativeImpl_metaspaceSuspendRouting(JNIEnv *env, jclass cls, jlong a0, jstring a1)
{
    FORWARD("metaspaceSuspendRouting", "(JLjava/lang/String;)V");
    if (m != NULL)
        (*env)->CallStaticVoidMethod(env, engine(env), m, a0, a1);
}

JNIEXPORT void JNICALL Java_com_tibco_as_space_impl_NativeImpl_metaspaceResumeRouting(JNIEnv *env, jclass cls, jlong a0, jstring a1)
{
    FORWARD("metaspaceResumeRouting", "(JLjava/lang/String;)V");
    if (m != NULL)
        (*env)->CallStaticVoidMethod(env, engine(env), m, a0, a1);
}

JNIEXPORT jlong JNICALL Java_com_tibco_as_space_impl_NativeImpl_receiverStop(JNIEnv *env, jclass cls, jlong a0)
{
    FORWARD("receiverStop", "(J)J");
    if (m == NULL)
        return 0;
    return (*env)->CallStaticLongMethod(env, engine(env), m, a0);
}

JNIEXPORT jlong JNICALL Java_com_tibco_as_space_impl_NativeImpl_receiverReceive(JNIEnv *env, jclass cls, jlong a0, jbyteArray a1, jint a2)
{
    FORWARD("receiverReceive", "(J[BI)J");
    if (m == NULL)
        return 0;
    return (*env)->CallStaticLongMethod(env, engine(env), m, a0, a1, a2);
}

JNIEXPORT jboolean JNICALL Java_com_tibco_as_space_impl_NativeImpl_spaceIsValid(JNIEnv *env, jclass cls, jlong a0)
{
    FORWARD("spaceIsValid", "(J)Z");
    if (m == NULL)
        return 0;
    return (*env)->CallStaticBooleanMethod(env, engine(env), m, a0);
}

JNIEXPORT jstring JNICALL Java_com_tibco_as_space_impl_NativeImpl_spaceGetName(JNIEnv *env, jclass cls, jlong a0)
{
    FORWARD("spaceGetName", "(J)Ljava/lang/String;");
    if (m == NULL)
        return NULL;
    return (jstring) (*env)->CallStaticObjectMethod(env, engine(env), m, a0);
}

JNIEXPORT jlong JNICALL Java_com_tibco_as_space_impl_NativeImpl_spaceGetMetaspace(JNIEnv *env, jclass cls, jlong a0)
{
    FORWARD("spaceGetMetaspace", "(J)J");
    if (m == NULL)
        return 0;
    return (*env)->CallStaticLongMethod(env, engine(env), m, a0);
}

JNIEXPORT jstring JNICALL Java_com_tibco_as_space_impl_NativeImpl_spaceGetMetaspaceName(JNIEnv *env, jclass cls, jlong a0)
{
    FORWARD("spaceGetMetaspaceName", "(J)Ljava/lang/String;");
    if (m == NULL)
        return NULL;
    return (jstring) (*env)->CallStaticObjectMethod(env, engine(env), m, a0);
}

JNIEXPORT void JNICALL Java_com_tibco_as_space_impl_NativeImpl_spaceSetRole(JNIEnv *env, jclass cls, jlong a0, jint a1)
{
    FORWARD("spaceSetRole", "(JI)V");
    if (m != NULL)
        (*env)->CallStaticVoidMethod(env, engine(env), m, a0, a1);
}

JNIEXPORT jlong JNICALL Java_com_tibco_as_space_impl_NativeImpl_spaceSizeLite(JNIEnv *env, jclass cls, jlong a0)
{
    FORWARD("spaceSizeLite", "(J)J");
    if (m == NULL)
        return 0;
    return (*env)->CallStaticLongMethod(env, engine(env), m, a0);
}

JNIEXPORT jlong JNICALL Java_com_tibco_as_space_impl_NativeImpl_spaceSize(JNIEnv *env, jclass cls, jlong a0, jstring a1)
{
    FORWARD("spaceSize", "(JLjava/lang/String;)J");
    if (m == NULL)
        return 0;
    return (*env)->CallStaticLongMethod(env, engine(env), m, a0, a1);
}

JNIEXPORT jobject JNICALL Java_com_tibco_as_space_impl_NativeImpl_spaceGetMin(JNIEnv *env, jclass cls, jlong a0, jstring a1)
{
    FORWARD("spaceGetMin", "(JLjava/lang/String;)Lcom/tibco/as/space/impl/serializer/ASByteBuffer;");
    if (m == NULL)
        return NULL;
    return (jobject) (*env)->CallStaticObjectMethod(env, engine(env), m, a0, a1);
}

JNIEXPORT jobject JNICALL Java_com_tibco_as_space_impl_NativeImpl_spaceGetMax(JNIEnv *env, jclass cls, jlong a0, jstring a1)
{
    FORWARD("spaceGetMax", "(JLjava/lang/String;)Lcom/tibco/as/space/impl/serializer/ASByteBuffer;");
    if (m == NULL)
        return NULL;
    return (jobject) (*env)->CallStaticObjectMethod(env, engine(env), m, a0, a1);
}

JNIEXPORT jstring JNICALL Java_com_tibco_as_space_impl_NativeImpl_explainQuery(JNIEnv *env, jclass cls, jlong a0, jstring a1)
{
    FORWARD("explainQuery", "(JLjava/lang/String;)Ljava/lang/String;");
    if (m == NULL)
        return NULL;
    return (jstring) (*env)->CallStaticObjectMethod(env, engine(env), m, a0, a1);
}

JNIEXPORT void JNICALL Java_com_tibco_as_space_impl_NativeImpl_spaceLeave(JNIEnv *env, jclass cls, jlong a0, jint a1)
{
    FORWARD("spaceLeave", "(JI)V");
    if (m != NULL)
        (*env)->CallStaticVoidMethod(env, engine(env), m, a0, a1);
}

JNIEXPORT void JNICALL Java_com_tibco_as_space_impl_NativeImpl_spaceRelease(JNIEnv *env, jclass cls, jlong a0, jint a1)
{
    FORWARD("spaceRelease", "(JI)V");
    if (m != NULL)
        (*env)->CallStaticVoidMethod(env, engine(env), m, a0, a1);
}

JNIEXPORT jlong JNICALL Java_com_tibco_as_space_impl_NativeImpl_spaceClear(JNIEnv *env, jclass cls, jlong a0, jstring a1)
{
    FORWARD("spaceClear", "(JLjava/lang/String;)J");
    if (m == NULL)
        return 0;
    return (*env)->CallStaticLongMethod(env, engine(env), m, a0, a1);
}

JNIEXPORT void JNICALL Java_com_tibco_as_space_impl_NativeImpl_spaceResetStats(JNIEnv *env, jclass cls, jlong a0)
{
    FORWARD("spaceResetStats", "(J)V");
    if (m != NULL)
        (*env)->CallStaticVoidMethod(env, engine(env), m, a0);
}

JNIEXPORT void JNICALL Java_com_tibco_as_space_impl_NativeImpl_newSecurityPolicy(JNIEnv *env, jclass cls, jstring a0, jint a1, jstring a2, jboolean a3, jstring a4)
{
    FORWARD("newSecurityPolicy", "(Ljava/lang/String;ILjava/lang/String;ZLjava/lang/String;)V");
    if (m != NULL)
        (*env)->CallStaticVoidMethod(env, engine(env), m, a0, a1, a2, a3, a4);
}

JNIEXPORT void JNICALL Java_com_tibco_as_space_impl_NativeImpl_newToken(JNIEnv *env, jclass cls, jstring a0, jstring a1, jboolean a2, jstring a3, jint a4, jstring a5, jstring a6, jboolean a7, jstring a8)
{
    FORWARD("newToken", "(Ljava/lang/String;Ljava/lang/String;ZLjava/lang/String;ILjava/lang/String;Ljava/lang/String;ZLjava/lang/String;)V");
    if (m != NULL)
        (*env)->CallStaticVoidMethod(env, engine(env), m, a0, a1, a2, a3, a4, a5, a6, a7, a8);
}

JNIEXPORT void JNICALL Java_com_tibco_as_space_impl_NativeImpl_validatePolicy(JNIEnv *env, jclass cls, jstring a0, jstring a1, jstring a2, jstring a3, jboolean a4)
{
    FORWARD("validatePolicy", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Z)V");
    if (m != NULL)
        (*env)->CallStaticVoidMethod(env, engine(env), m, a0, a1, a2, a3, a4);
}

JNIEXPORT void JNICALL Java_com_tibco_as_space_impl_NativeImpl_validateTruststore(JNIEnv *env, jclass cls, jstring a0)
{
    FORWARD("validateTruststore", "(Ljava/lang/String;)V");
    if (m != NULL)
        (*env)->CallStaticVoidMethod(env, engine(env), m, a0);
}

JNIEXPORT void JNICALL Java_com_tibco_as_space_impl_NativeImpl_updatePassword(JNIEnv *env, jclass cls, jstring a0, jstring a1, jstring a2, jboolean a3, jstring a4, jstring a5, jstring a6, jstring a7, jboolean a8)
{
    FORWARD("updatePassword", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;ZLjava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Z)V");
    if (m != NULL)
        (*env)->CallStaticVoidMethod(env, engine(env), m, a0, a1, a2, a3, a4, a5, a6, a7, a8);
}

JNIEXPORT jbyteArray JNICALL Java_com_tibco_as_space_impl_NativeImpl_metaspaceEncryptData(JNIEnv *env, jclass cls, jlong a0, jbyteArray a1, jint a2)
{
    FORWARD("metaspaceEncryptData", "(J[BI)[B");
    if (m == NULL)
        return NULL;
    return (jbyteArray) (*env)->CallStaticObjectMethod(env, engine(env), m, a0, a1, a2);
}

JNIEXPORT jbyteArray JNICALL Java_com_tibco_as_space_impl_NativeImpl_metaspaceDecryptData(JNIEnv *env, jclass cls, jlong a0, jbyteArray a1, jint a2)
{
    FORWARD("metaspaceDecryptData", "(J[BI)[B");
    if (m == NULL)
        return NULL;
    return (jbyteArray) (*env)->CallStaticObjectMethod(env, engine(env), m, a0, a1, a2);
}

JNIEXPORT void JNICALL Java_com_tibco_as_space_impl_NativeImpl_metaspaceAuthenticateUser(JNIEnv *env, jclass cls, jlong a0, jstring a1, jstring a2, jstring a3)
{
    FORWARD("metaspaceAuthenticateUser", "(JLjava/lang/String;Ljava/lang/String;Ljava/lang/String;)V");
    if (m != NULL)
        (*env)->CallStaticVoidMethod(env, engine(env), m, a0, a1, a2, a3);
}

JNIEXPORT jobject JNICALL Java_com_tibco_as_space_impl_NativeImpl_spaceGetSpaceDef(JNIEnv *env, jclass cls, jlong a0)
{
    FORWARD("spaceGetSpaceDef", "(J)Lcom/tibco/as/space/impl/serializer/ASByteBuffer;");
    if (m == NULL)
        return NULL;
    return (jobject) (*env)->CallStaticObjectMethod(env, engine(env), m, a0);
}

JNIEXPORT jobject JNICALL Java_com_tibco_as_space_impl_NativeImpl_spaceGetEntry(JNIEnv *env, jclass cls, jlong a0, jbyteArray a1, jint a2)
{
    FORWARD("spaceGetEntry", "(J[BI)Lcom/tibco/as/space/impl/serializer/ASByteBuffer;");
    if (m == NULL)
        return NULL;
    return (jobject) (*env)->CallStaticObjectMethod(env, engine(env), m, a0, a1, a2);
}

JNIEXPORT jobject JNICALL Java_com_tibco_as_space_impl_NativeImpl_spaceFilterGet(JNIEnv *env, jclass cls, jlong a0, jstring a1)
{
    FORWARD("spaceFilterGet", "(JLjava/lang/String;)Lcom/tibco/as/space/impl/serializer/ASByteBuffer;");
    if (m == NULL)
        return NULL;
    return (jobject) (*env)->CallStaticObjectMethod(env, engine(env), m, a0, a1);
}

JNIEXPORT jobject JNICALL Java_com_tibco_as_space_impl_NativeImpl_spaceGet(JNIEnv *env, jclass cls, jlong a0, jbyteArray a1, jint a2)
{
    FORWARD("spaceGet", "(J[BI)Lcom/tibco/as/space/impl/serializer/ASByteBuffer;");
    if (m == NULL)
        return NULL;
    return (jobject) (*env)->CallStaticObjectMethod(env, engine(env), m, a0, a1, a2);
}

JNIEXPORT void JNICALL Java_com_tibco_as_space_impl_NativeImpl_spaceGetAsync(JNIEnv *env, jclass cls, jlong a0, jlong a1, jbyteArray a2, jint a3)
{
    FORWARD("spaceGetAsync", "(JJ[BI)V");
    if (m != NULL)
        (*env)->CallStaticVoidMethod(env, engine(env), m, a0, a1, a2, a3);
}

JNIEXPORT jobject JNICALL Java_com_tibco_as_space_impl_NativeImpl_spacePut(JNIEnv *env, jclass cls, jlong a0, jbyteArray a1, jint a2, jboolean a3, jboolean a4, jboolean a5, jboolean a6, jboolean a7, jlong a8, jlong a9)
{
    FORWARD("spacePut", "(J[BIZZZZZJJ)Lcom/tibco/as/space/impl/serializer/ASByteBuffer;");
    if (m == NULL)
        return NULL;
    return (jobject) (*env)->CallStaticObjectMethod(env, engine(env), m, a0, a1, a2, a3, a4, a5, a6, a7, a8, a9);
}

JNIEXPORT void JNICALL Java_com_tibco_as_space_impl_NativeImpl_spacePutAsync(JNIEnv *env, jclass cls, jlong a0, jlong a1, jbyteArray a2, jint a3, jboolean a4, jboolean a5, jboolean a6, jboolean a7, jboolean a8, jlong a9, jlong a10)
{
    FORWARD("spacePutAsync", "(JJ[BIZZZZZJJ)V");
    if (m != NULL)
        (*env)->CallStaticVoidMethod(env, engine(env), m, a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10);
}

JNIEXPORT jobject JNICALL Java_com_tibco_as_space_impl_NativeImpl_spaceTake(JNIEnv *env, jclass cls, jlong a0, jbyteArray a1, jint a2, jboolean a3, jboolean a4, jboolean a5, jboolean a6, jboolean a7, jlong a8)
{
    FORWARD("spaceTake", "(J[BIZZZZZJ)Lcom/tibco/as/space/impl/serializer/ASByteBuffer;");
    if (m == NULL)
        return NULL;
    return (jobject) (*env)->CallStaticObjectMethod(env, engine(env), m, a0, a1, a2, a3, a4, a5, a6, a7, a8);
}

JNIEXPORT void JNICALL Java_com_tibco_as_space_impl_NativeImpl_spaceTakeAsync(JNIEnv *env, jclass cls, jlong a0, jlong a1, jbyteArray a2, jint a3, jboolean a4, jboolean a5, jboolean a6, jboolean a7, jboolean a8, jlong a9)
{
    FORWARD("spaceTakeAsync", "(JJ[BIZZZZZJ)V");
    if (m != NULL)
        (*env)->CallStaticVoidMethod(env, engine(env), m, a0, a1, a2, a3, a4, a5, a6, a7, a8, a9);
}

JNIEXPORT jobject JNICALL Java_com_tibco_as_space_impl_NativeImpl_spaceUpdate(JNIEnv *env, jclass cls, jlong a0, jbyteArray a1, jint a2, jbyteArray a3, jint a4, jboolean a5, jboolean a6, jboolean a7, jlong a8, jlong a9)
{
    FORWARD("spaceUpdate", "(J[BI[BIZZZJJ)Lcom/tibco/as/space/impl/serializer/ASByteBuffer;");
    if (m == NULL)
        return NULL;
    return (jobject) (*env)->CallStaticObjectMethod(env, engine(env), m, a0, a1, a2, a3, a4, a5, a6, a7, a8, a9);
}

JNIEXPORT void JNICALL Java_com_tibco_as_space_impl_NativeImpl_spaceUpdateAsync(JNIEnv *env, jclass cls, jlong a0, jlong a1, jbyteArray a2, jint a3, jbyteArray a4, jint a5, jboolean a6, jboolean a7, jboolean a8, jlong a9, jlong a10)
{
    FORWARD("spaceUpdateAsync", "(JJ[BI[BIZZZJJ)V");
    if (m != NULL)
        (*env)->CallStaticVoidMethod(env, engine(env), m, a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10);
}

JNIEXPORT jobject JNICALL Java_com_tibco_as_space_impl_NativeImpl_spaceLock(JNIEnv *env, jclass cls, jlong a0, jbyteArray a1, jint a2, jboolean a3, jlong a4, jstring a5)
{
    FORWARD("spaceLock", "(J[BIZJLjava/lang/String;)Lcom/tibco/as/space/impl/serializer/ASByteBuffer;");
    if (m == NULL)
        return NULL;
    return (jobject) (*env)->CallStaticObjectMethod(env, engine(env), m, a0, a1, a2, a3, a4, a5);
}

JNIEXPORT void JNICALL Java_com_tibco_as_space_impl_NativeImpl_spaceLockAsync(JNIEnv *env, jclass cls, jlong a0, jlong a1, jbyteArray a2, jint a3, jboolean a4, jlong a5, jstring a6)
{
    FORWARD("spaceLockAsync", "(JJ[BIZJLjava/lang/String;)V");
    if (m != NULL)
        (*env)->CallStaticVoidMethod(env, engine(env), m, a0, a1, a2, a3, a4, a5, a6);
}

JNIEXPORT void JNICALL Java_com_tibco_as_space_impl_NativeImpl_spaceUnlock(JNIEnv *env, jclass cls, jlong a0, jbyteArray a1, jint a2, jlong a3)
{
    FORWARD("spaceUnlock", "(J[BIJ)V");
    if (m != NULL)
        (*env)->CallStaticVoidMethod(env, engine(env), m, a0, a1, a2, a3);
}

JNIEXPORT void JNICALL Java_com_tibco_as_space_impl_NativeImpl_spaceUnlockAsync(JNIEnv *env, jclass cls, jlong a0, jlong a1, jbyteArray a2, jint a3, jlong a4)
{
    FORWARD("spaceUnlockAsync", "(JJ[BIJ)V");
    if (m != NULL)
        (*env)->CallStaticVoidMethod(env, engine(env), m, a0, a1, a2, a3, a4);
}

JNIEXPORT jobject JNICALL Java_com_tibco_as_space_impl_NativeImpl_spaceGetAll(JNIEnv *env, jclass cls, jlong a0, jbyteArray a1, jint a2)
{
    FORWARD("spaceGetAll", "(J[BI)Lcom/tibco/as/space/impl/serializer/ASByteBuffer;");
    if (m == NULL)
        return NULL;
    return (jobject) (*env)->CallStaticObjectMethod(env, engine(env), m, a0, a1, a2);
}

JNIEXPORT jobject JNICALL Java_com_tibco_as_space_impl_NativeImpl_spacePutAll(JNIEnv *env, jclass cls, jlong a0, jbyteArray a1, jint a2, jboolean a3, jboolean a4, jboolean a5, jboolean a6, jboolean a7, jlong a8, jlong a9)
{
    FORWARD("spacePutAll", "(J[BIZZZZZJJ)Lcom/tibco/as/space/impl/serializer/ASByteBuffer;");
    if (m == NULL)
        return NULL;
    return (jobject) (*env)->CallStaticObjectMethod(env, engine(env), m, a0, a1, a2, a3, a4, a5, a6, a7, a8, a9);
}

JNIEXPORT jobject JNICALL Java_com_tibco_as_space_impl_NativeImpl_spacePutAllOptions(JNIEnv *env, jclass cls, jlong a0, jbyteArray a1, jint a2, jbyteArray a3, jint a4)
{
    FORWARD("spacePutAllOptions", "(J[BI[BI)Lcom/tibco/as/space/impl/serializer/ASByteBuffer;");
    if (m == NULL)
        return NULL;
    return (jobject) (*env)->CallStaticObjectMethod(env, engine(env), m, a0, a1, a2, a3, a4);
}

JNIEXPORT jobject JNICALL Java_com_tibco_as_space_impl_NativeImpl_spaceUpdateAll(JNIEnv *env, jclass cls, jlong a0, jbyteArray a1, jint a2, jbyteArray a3, jint a4, jboolean a5, jboolean a6, jboolean a7, jlong a8, jlong a9)
{
    FORWARD("spaceUpdateAll", "(J[BI[BIZZZJJ)Lcom/tibco/as/space/impl/serializer/ASByteBuffer;");
    if (m == NULL)
        return NULL;
    return (jobject) (*env)->CallStaticObjectMethod(env, engine(env), m, a0, a1, a2, a3, a4, a5, a6, a7, a8, a9);
}

JNIEXPORT jobject JNICALL Java_com_tibco_as_space_impl_NativeImpl_spaceUpdateAllOptions(JNIEnv *env, jclass cls, jlong a0, jbyteArray a1, jint a2, jbyteArray a3, jint a4, jbyteArray a5, jint a6)
{
    FORWARD("spaceUpdateAllOptions", "(J[BI[BI[BI)Lcom/tibco/as/space/impl/serializer/ASByteBuffer;");
    if (m == NULL)
        return NULL;
    return (jobject) (*env)->CallStaticObjectMethod(env, engine(env), m, a0, a1, a2, a3, a4, a5, a6);
}

JNIEXPORT jobject JNICALL Java_com_tibco_as_space_impl_NativeImpl_spaceTakeAll(JNIEnv *env, jclass cls, jlong a0, jbyteArray a1, jint a2, jboolean a3, jboolean a4, jboolean a5, jboolean a6, jboolean a7, jlong a8)
{
    FORWARD("spaceTakeAll", "(J[BIZZZZZJ)Lcom/tibco/as/space/impl/serializer/ASByteBuffer;");
    if (m == NULL)
        return NULL;
    return (jobject) (*env)->CallStaticObjectMethod(env, engine(env), m, a0, a1, a2, a3, a4, a5, a6, a7, a8);
}

JNIEXPORT jobject JNICALL Java_com_tibco_as_space_impl_NativeImpl_spaceLockAll(JNIEnv *env, jclass cls, jlong a0, jbyteArray a1, jint a2, jboolean a3, jlong a4)
{
    FORWARD("spaceLockAll", "(J[BIZJ)Lcom/tibco/as/space/impl/serializer/ASByteBuffer;");
    if (m == NULL)
        return NULL;
    return (jobject) (*env)->CallStaticObjectMethod(env, engine(env), m, a0, a1, a2, a3, a4);
}

JNIEXPORT jobject JNICALL Java_com_tibco_as_space_impl_NativeImpl_spaceUnlockAll(JNIEnv *env, jclass cls, jlong a0, jbyteArray a1, jint a2, jlong a3)
{
    FORWARD("spaceUnlockAll", "(J[BIJ)Lcom/tibco/as/space/impl/serializer/ASByteBuffer;");
    if (m == NULL)
        return NULL;
    return (jobject) (*env)->CallStaticObjectMethod(env, engine(env), m, a0, a1, a2, a3);
}

JNIEXPORT jlong JNICALL Java_com_tibco_as_space_impl_NativeImpl_spaceCreateQueryBrowser(JNIEnv *env, jclass cls, jlong a0, jlong a1, jint a2, jint a3, jstring a4, jlong a5, jlong a6, jboolean a7)
{
    FORWARD("spaceCreateQueryBrowser", "(JJIILjava/lang/String;JJZ)J");
    if (m == NULL)
        return 0;
    return (*env)->CallStaticLongMethod(env, engine(env), m, a0, a1, a2, a3, a4, a5, a6, a7);
}

JNIEXPORT jlong JNICALL Java_com_tibco_as_space_impl_NativeImpl_spaceCreateEventBrowser(JNIEnv *env, jclass cls, jlong a0, jint a1, jint a2, jstring a3, jlong a4, jlong a5)
{
    FORWARD("spaceCreateEventBrowser", "(JIILjava/lang/String;JJ)J");
    if (m == NULL)
        return 0;
    return (*env)->CallStaticLongMethod(env, engine(env), m, a0, a1, a2, a3, a4, a5);
}

JNIEXPORT jlong JNICALL Java_com_tibco_as_space_impl_NativeImpl_spaceListen(JNIEnv *env, jclass cls, jlong a0, jlong a1, jstring a2, jlong a3, jlong a4, jlong a5)
{
    FORWARD("spaceListen", "(JJLjava/lang/String;JJJ)J");
    if (m == NULL)
        return 0;
    return (*env)->CallStaticLongMethod(env, engine(env), m, a0, a1, a2, a3, a4, a5);
}

JNIEXPORT jlong JNICALL Java_com_tibco_as_space_impl_NativeImpl_spaceSetPersister(JNIEnv *env, jclass cls, jlong a0, jlong a1)
{
    FORWARD("spaceSetPersister", "(JJ)J");
    if (m == NULL)
        return 0;
    return (*env)->CallStaticLongMethod(env, engine(env), m, a0, a1);
}

JNIEXPORT jlong JNICALL Java_com_tibco_as_space_impl_NativeImpl_spaceSetRouter(JNIEnv *env, jclass cls, jlong a0, jlong a1)
{
    FORWARD("spaceSetRouter", "(JJ)J");
    if (m == NULL)
        return 0;
    return (*env)->CallStaticLongMethod(env, engine(env), m, a0, a1);
}

JNIEXPORT jobject JNICALL Java_com_tibco_as_space_impl_NativeImpl_spaceInvoke(JNIEnv *env, jclass cls, jlong a0, jbyteArray a1, jint a2, jbyteArray a3, jint a4, jstring a5, jlong a6)
{
    FORWARD("spaceInvoke", "(J[BI[BILjava/lang/String;J)Lcom/tibco/as/space/impl/serializer/ASByteBuffer;");
    if (m == NULL)
        return NULL;
    return (jobject) (*env)->CallStaticObjectMethod(env, engine(env), m, a0, a1, a2, a3, a4, a5, a6);
}

JNIEXPORT jobject JNICALL Java_com_tibco_as_space_impl_NativeImpl_spaceInvokeMember(JNIEnv *env, jclass cls, jlong a0, jstring a1, jbyteArray a2, jint a3, jstring a4, jlong a5)
{
    FORWARD("spaceInvokeMember", "(JLjava/lang/String;[BILjava/lang/String;J)Lcom/tibco/as/space/impl/serializer/ASByteBuffer;");
    if (m == NULL)
        return NULL;
    return (jobject) (*env)->CallStaticObjectMethod(env, engine(env), m, a0, a1, a2, a3, a4, a5);
}

JNIEXPORT jobject JNICALL Java_com_tibco_as_space_impl_NativeImpl_spaceInvokeSubsetMembers(JNIEnv *env, jclass cls, jlong a0, jbyteArray a1, jint a2, jbyteArray a3, jint a4, jstring a5, jlong a6)
{
    FORWARD("spaceInvokeSubsetMembers", "(J[BI[BILjava/lang/String;J)Lcom/tibco/as/space/impl/serializer/ASByteBuffer;");
    if (m == NULL)
        return NULL;
    return (jobject) (*env)->CallStaticObjectMethod(env, engine(env), m, a0, a1, a2, a3, a4, a5, a6);
}

JNIEXPORT void JNICALL Java_com_tibco_as_space_impl_NativeImpl_spaceInvokeMemberAsync(JNIEnv *env, jclass cls, jlong a0, jstring a1, jbyteArray a2, jint a3, jstring a4, jlong a5, jlong a6)
{
    FORWARD("spaceInvokeMemberAsync", "(JLjava/lang/String;[BILjava/lang/String;JJ)V");
    if (m != NULL)
        (*env)->CallStaticVoidMethod(env, engine(env), m, a0, a1, a2, a3, a4, a5, a6);
}

JNIEXPORT void JNICALL Java_com_tibco_as_space_impl_NativeImpl_spaceInvokeSubsetMembersAsync(JNIEnv *env, jclass cls, jlong a0, jbyteArray a1, jint a2, jbyteArray a3, jint a4, jstring a5, jlong a6, jlong a7)
{
    FORWARD("spaceInvokeSubsetMembersAsync", "(J[BI[BILjava/lang/String;JJ)V");
    if (m != NULL)
        (*env)->CallStaticVoidMethod(env, engine(env), m, a0, a1, a2, a3, a4, a5, a6, a7);
}

JNIEXPORT void JNICALL Java_com_tibco_as_space_impl_NativeImpl_spaceInvokeAsync(JNIEnv *env, jclass cls, jlong a0, jbyteArray a1, jint a2, jbyteArray a3, jint a4, jstring a5, jlong a6, jlong a7)
{
    FORWARD("spaceInvokeAsync", "(J[BI[BILjava/lang/String;JJ)V");
    if (m != NULL)
        (*env)->CallStaticVoidMethod(env, engine(env), m, a0, a1, a2, a3, a4, a5, a6, a7);
}

JNIEXPORT jboolean JNICALL Java_com_tibco_as_space_impl_NativeImpl_spaceIsReady(JNIEnv *env, jclass cls, jlong a0, jlong a1)
{
    FORWARD("spaceIsReady", "(JJ)Z");
    if (m == NULL)
        return 0;
    return (*env)->CallStaticBooleanMethod(env, engine(env), m, a0, a1);
}

JNIEXPORT jlong JNICALL Java_com_tibco_as_space_impl_NativeImpl_browserSize(JNIEnv *env, jclass cls, jlong a0)
{
    FORWARD("browserSize", "(J)J");
    if (m == NULL)
        return 0;
    return (*env)->CallStaticLongMethod(env, engine(env), m, a0);
}

JNIEXPORT jlong JNICALL Java_com_tibco_as_space_impl_NativeImpl_browserQuery(JNIEnv *env, jclass cls, jlong a0, jstring a1)
{
    FORWARD("browserQuery", "(JLjava/lang/String;)J");
    if (m == NULL)
        return 0;
    return (*env)->CallStaticLongMethod(env, engine(env), m, a0, a1);
}

JNIEXPORT void JNICALL Java_com_tibco_as_space_impl_NativeImpl_browserReset(JNIEnv *env, jclass cls, jlong a0)
{
    FORWARD("browserReset", "(J)V");
    if (m != NULL)
        (*env)->CallStaticVoidMethod(env, engine(env), m, a0);
}

JNIEXPORT jboolean JNICALL Java_com_tibco_as_space_impl_NativeImpl_browserIsPartial(JNIEnv *env, jclass cls, jlong a0)
{
    FORWARD("browserIsPartial", "(J)Z");
    if (m == NULL)
        return 0;
    return (*env)->CallStaticBooleanMethod(env, engine(env), m, a0);
}

JNIEXPORT jobject JNICALL Java_com_tibco_as_space_impl_NativeImpl_browserQueryLogs(JNIEnv *env, jclass cls, jlong a0)
{
    FORWARD("browserQueryLogs", "(J)Lcom/tibco/as/space/impl/serializer/ASByteBuffer;");
    if (m == NULL)
        return NULL;
    return (jobject) (*env)->CallStaticObjectMethod(env, engine(env), m, a0);
}

JNIEXPORT jobject JNICALL Java_com_tibco_as_space_impl_NativeImpl_browserPrefetch(JNIEnv *env, jclass cls, jlong a0)
{
    FORWARD("browserPrefetch", "(J)Lcom/tibco/as/space/impl/serializer/ASByteBuffer;");
    if (m == NULL)
        return NULL;
    return (jobject) (*env)->CallStaticObjectMethod(env, engine(env), m, a0);
}

JNIEXPORT jobject JNICALL Java_com_tibco_as_space_impl_NativeImpl_browserNext(JNIEnv *env, jclass cls, jlong a0)
{
    FORWARD("browserNext", "(J)Lcom/tibco/as/space/impl/serializer/ASByteBuffer;");
    if (m == NULL)
        return NULL;
    return (jobject) (*env)->CallStaticObjectMethod(env, engine(env), m, a0);
}

JNIEXPORT jobject JNICALL Java_com_tibco_as_space_impl_NativeImpl_browserTakeNext(JNIEnv *env, jclass cls, jlong a0)
{
    FORWARD("browserTakeNext", "(J)Lcom/tibco/as/space/impl/serializer/ASByteBuffer;");
    if (m == NULL)
        return NULL;
    return (jobject) (*env)->CallStaticObjectMethod(env, engine(env), m, a0);
}

JNIEXPORT jobject JNICALL Java_com_tibco_as_space_impl_NativeImpl_browserLockNext(JNIEnv *env, jclass cls, jlong a0)
{
    FORWARD("browserLockNext", "(J)Lcom/tibco/as/space/impl/serializer/ASByteBuffer;");
    if (m == NULL)
        return NULL;
    return (jobject) (*env)->CallStaticObjectMethod(env, engine(env), m, a0);
}

JNIEXPORT void JNICALL Java_com_tibco_as_space_impl_NativeImpl_browserRelease(JNIEnv *env, jclass cls, jlong a0)
{
    FORWARD("browserRelease", "(J)V");
    if (m != NULL)
        (*env)->CallStaticVoidMethod(env, engine(env), m, a0);
}

JNIEXPORT jobject JNICALL Java_com_tibco_as_space_impl_NativeImpl_eventBrowserNext(JNIEnv *env, jclass cls, jlong a0)
{
    FORWARD("eventBrowserNext", "(J)Lcom/tibco/as/space/impl/serializer/ASByteBuffer;");
    if (m == NULL)
        return NULL;
    return (jobject) (*env)->CallStaticObjectMethod(env, engine(env), m, a0);
}

JNIEXPORT void JNICALL Java_com_tibco_as_space_impl_NativeImpl_eventBrowserRelease(JNIEnv *env, jclass cls, jlong a0)
{
    FORWARD("eventBrowserRelease", "(J)V");
    if (m != NULL)
        (*env)->CallStaticVoidMethod(env, engine(env), m, a0);
}

JNIEXPORT jlong JNICALL Java_com_tibco_as_space_impl_NativeImpl_snFileOpen(JNIEnv *env, jclass cls, jstring a0)
{
    FORWARD("snFileOpen", "(Ljava/lang/String;)J");
    if (m == NULL)
        return 0;
    return (*env)->CallStaticLongMethod(env, engine(env), m, a0);
}

JNIEXPORT void JNICALL Java_com_tibco_as_space_impl_NativeImpl_snFileClose(JNIEnv *env, jclass cls, jlong a0)
{
    FORWARD("snFileClose", "(J)V");
    if (m != NULL)
        (*env)->CallStaticVoidMethod(env, engine(env), m, a0);
}

JNIEXPORT jobject JNICALL Java_com_tibco_as_space_impl_NativeImpl_snFileGetSpaceDef(JNIEnv *env, jclass cls, jlong a0)
{
    FORWARD("snFileGetSpaceDef", "(J)Lcom/tibco/as/space/impl/serializer/ASByteBuffer;");
    if (m == NULL)
        return NULL;
    return (jobject) (*env)->CallStaticObjectMethod(env, engine(env), m, a0);
}

JNIEXPORT jobject JNICALL Java_com_tibco_as_space_impl_NativeImpl_snFileGetBitMap(JNIEnv *env, jclass cls, jlong a0)
{
    FORWARD("snFileGetBitMap", "(J)Lcom/tibco/as/space/impl/serializer/ASByteBuffer;");
    if (m == NULL)
        return NULL;
    return (jobject) (*env)->CallStaticObjectMethod(env, engine(env), m, a0);
}

JNIEXPORT jobject JNICALL Java_com_tibco_as_space_impl_NativeImpl_snFileNext(JNIEnv *env, jclass cls, jlong a0)
{
    FORWARD("snFileNext", "(J)Lcom/tibco/as/space/impl/serializer/ASByteBuffer;");
    if (m == NULL)
        return NULL;
    return (jobject) (*env)->CallStaticObjectMethod(env, engine(env), m, a0);
}

JNIEXPORT void JNICALL Java_com_tibco_as_space_impl_NativeImpl_listenerStop(JNIEnv *env, jclass cls, jlong a0)
{
    FORWARD("listenerStop", "(J)V");
    if (m != NULL)
        (*env)->CallStaticVoidMethod(env, engine(env), m, a0);
}

JNIEXPORT void JNICALL Java_com_tibco_as_space_impl_NativeImpl_persisterRelease(JNIEnv *env, jclass cls, jlong a0)
{
    FORWARD("persisterRelease", "(J)V");
    if (m != NULL)
        (*env)->CallStaticVoidMethod(env, engine(env), m, a0);
}

JNIEXPORT void JNICALL Java_com_tibco_as_space_impl_NativeImpl_routerRelease(JNIEnv *env, jclass cls, jlong a0)
{
    FORWARD("routerRelease", "(J)V");
    if (m != NULL)
        (*env)->CallStaticVoidMethod(env, engine(env), m, a0);
}

JNIEXPORT void JNICALL Java_com_tibco_as_space_impl_NativeImpl_routerHandleResult(JNIEnv *env, jclass cls, jlong a0, jbyteArray a1, jint a2)
{
    FORWARD("routerHandleResult", "(J[BI)V");
    if (m != NULL)
        (*env)->CallStaticVoidMethod(env, engine(env), m, a0, a1, a2);
}

JNIEXPORT void JNICALL Java_com_tibco_as_space_impl_NativeImpl_routerSendAction(JNIEnv *env, jclass cls, jlong a0, jbyteArray a1, jint a2)
{
    FORWARD("routerSendAction", "(J[BI)V");
    if (m != NULL)
        (*env)->CallStaticVoidMethod(env, engine(env), m, a0, a1, a2);
}

JNIEXPORT jlong JNICALL Java_com_tibco_as_space_impl_NativeImpl_filterCreate(JNIEnv *env, jclass cls, jstring a0)
{
    FORWARD("filterCreate", "(Ljava/lang/String;)J");
    if (m == NULL)
        return 0;
    return (*env)->CallStaticLongMethod(env, engine(env), m, a0);
}

JNIEXPORT jboolean JNICALL Java_com_tibco_as_space_impl_NativeImpl_filterEval(JNIEnv *env, jclass cls, jlong a0, jbyteArray a1, jint a2)
{
    FORWARD("filterEval", "(J[BI)Z");
    if (m == NULL)
        return 0;
    return (*env)->CallStaticBooleanMethod(env, engine(env), m, a0, a1, a2);
}

JNIEXPORT void JNICALL Java_com_tibco_as_space_impl_NativeImpl_filterRelease(JNIEnv *env, jclass cls, jlong a0)
{
    FORWARD("filterRelease", "(J)V");
    if (m != NULL)
        (*env)->CallStaticVoidMethod(env, engine(env), m, a0);
}

JNIEXPORT jstring JNICALL Java_com_tibco_as_space_impl_NativeImpl_contextToString(JNIEnv *env, jclass cls, jlong a0)
{
    FORWARD("contextToString", "(J)Ljava/lang/String;");
    if (m == NULL)
        return NULL;
    return (jstring) (*env)->CallStaticObjectMethod(env, engine(env), m, a0);
}

JNIEXPORT void JNICALL Java_com_tibco_as_space_impl_NativeImpl_contextRelease(JNIEnv *env, jclass cls, jlong a0)
{
    FORWARD("contextRelease", "(J)V");
    if (m != NULL)
        (*env)->CallStaticVoidMethod(env, engine(env), m, a0);
}

JNIEXPORT jbyte JNICALL Java_com_tibco_as_space_impl_NativeImpl_nativeBufferGet(JNIEnv *env, jclass cls, jlong a0)
{
    FORWARD("nativeBufferGet", "(J)B");
    if (m == NULL)
        return 0;
    return (*env)->CallStaticByteMethod(env, engine(env), m, a0);
}

JNIEXPORT void JNICALL Java_com_tibco_as_space_impl_NativeImpl_nativeBufferSet(JNIEnv *env, jclass cls, jlong a0, jbyte a1)
{
    FORWARD("nativeBufferSet", "(JB)V");
    if (m != NULL)
        (*env)->CallStaticVoidMethod(env, engine(env), m, a0, a1);
}

JNIEXPORT void JNICALL Java_com_tibco_as_space_impl_NativeImpl_nativeBufferRelease(JNIEnv *env, jclass cls, jlong a0)
{
    FORWARD("nativeBufferRelease", "(J)V");
    if (m != NULL)
        (*env)->CallStaticVoidMethod(env, engine(env), m, a0);
}

JNIEXPORT jlong JNICALL Java_com_tibco_as_space_impl_NativeImpl_adminCreate(JNIEnv *env, jclass cls)
{
    FORWARD("adminCreate", "()J");
    if (m == NULL)
        return 0;
    return (*env)->CallStaticLongMethod(env, engine(env), m);
}

JNIEXPORT void JNICALL Java_com_tibco_as_space_impl_NativeImpl_adminFree(JNIEnv *env, jclass cls, jlong a0)
{
    FORWARD("adminFree", "(J)V");
    if (m != NULL)
        (*env)->CallStaticVoidMethod(env, engine(env), m, a0);
}

JNIEXPORT jlong JNICALL Java_com_tibco_as_space_impl_NativeImpl_adminConnect(JNIEnv *env, jclass cls, jlong a0, jstring a1)
{
    FORWARD("adminConnect", "(JLjava/lang/String;)J");
    if (m == NULL)
        return 0;
    return (*env)->CallStaticLongMethod(env, engine(env), m, a0, a1);
}

JNIEXPORT jstring JNICALL Java_com_tibco_as_space_impl_NativeImpl_adminHelp(JNIEnv *env, jclass cls, jlong a0)
{
    FORWARD("adminHelp", "(J)Ljava/lang/String;");
    if (m == NULL)
        return NULL;
    return (jstring) (*env)->CallStaticObjectMethod(env, engine(env), m, a0);
}

JNIEXPORT jstring JNICALL Java_com_tibco_as_space_impl_NativeImpl_adminExecute(JNIEnv *env, jclass cls, jlong a0, jlong a1, jstring a2)
{
    FORWARD("adminExecute", "(JJLjava/lang/String;)Ljava/lang/String;");
    if (m == NULL)
        return NULL;
    return (jstring) (*env)->CallStaticObjectMethod(env, engine(env), m, a0, a1, a2);
}

JNIEXPORT jint JNICALL Java_com_tibco_as_grammar_AdminConsole_execConsole(JNIEnv *env, jclass cls, jstring command)
{
    const char *text = (*env)->GetStringUTFChars(env, command, NULL);
    int status;
    if (text == NULL)
        return -1;
    status = system(text);
    (*env)->ReleaseStringUTFChars(env, command, text);
    return status;
}
