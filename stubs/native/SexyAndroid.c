/* Stand-in for the game's native engine (libSexyAndroid.so), which is not part of this
 * repository. Every native method declared in com.valvilia.sexy prints one line, its class, name
 * and arguments, through Java's System.out (looked up at each call), so that a run or a test can
 * see what reached the engine. It does nothing more. */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

#define TEXT_SIZE 1024

static void say(JNIEnv *env, const char *fmt, ...) {
    char line[8 * TEXT_SIZE];
    va_list args;
    va_start(args, fmt);
    vsnprintf(line, sizeof line, fmt, args);
    va_end(args);
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jfieldID outField = (*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;");
    jobject out = (*env)->GetStaticObjectField(env, system, outField);
    jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, out), "println", "(Ljava/lang/String;)V");
    (*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, line));
}

static const char *text(JNIEnv *env, jstring s, char *buf) {
    if (s == NULL) return "null";
    const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
    snprintf(buf, TEXT_SIZE, "%s", chars);
    (*env)->ReleaseStringUTFChars(env, s, chars);
    return buf;
}

static const char *flag(jboolean b) { return b ? "true" : "false"; }

#define FN(cls, name) JNICALL Java_com_valvilia_sexy_##cls##_##name
#define T(n) char t##n[TEXT_SIZE]
#define INIT_JNI(cls) void FN(cls, NativeInitJNI)(JNIEnv *env, jobject self) { say(env, #cls ".NativeInitJNI()"); }

/* NativeInitJNI of each manager */
INIT_JNI(SexyActivity)
INIT_JNI(AdMgr)
INIT_JNI(AnalyticsMgr)
INIT_JNI(CloudMgr)
INIT_JNI(FacebookMgr)
INIT_JNI(GameServMgr)
INIT_JNI(MediaPlayerMgr)
INIT_JNI(RemoteConfigMgr)
INIT_JNI(SoundPoolMgr)

void FN(UserDataMgr, NativeInitJNI)(JNIEnv *env, jobject self, jobject lock) {
    say(env, "UserDataMgr.NativeInitJNI(%s)", lock ? "lock" : "null");
}

/* SexyActivity */
void FN(SexyActivity, NativeInitDirs)(JNIEnv *env, jclass cls, jstring appDir, jlong pakOffset, jlong pakSize, jstring appDataDir, jstring tempDir, jstring saveDir) {
    T(1); T(2); T(3); T(4);
    say(env, "SexyActivity.NativeInitDirs(%s, %lld, %lld, %s, %s, %s)", text(env, appDir, t1), (long long) pakOffset, (long long) pakSize,
        text(env, appDataDir, t2), text(env, tempDir, t3), text(env, saveDir, t4));
}

void FN(SexyActivity, NativeInitDeviceType)(JNIEnv *env, jclass cls, jint apiLevel, jstring brand, jstring manufacturer, jstring device, jstring product, jstring deviceId) {
    T(1); T(2); T(3); T(4); T(5);
    say(env, "SexyActivity.NativeInitDeviceType(%d, %s, %s, %s, %s, %s)", apiLevel, text(env, brand, t1), text(env, manufacturer, t2),
        text(env, device, t3), text(env, product, t4), text(env, deviceId, t5));
}

void FN(SexyActivity, NativeAppStart)(JNIEnv *env, jclass cls, jint width, jint height, jlong memUsage, jfloat xdpi, jfloat ydpi, jstring lang, jstring country) {
    T(1); T(2);
    say(env, "SexyActivity.NativeAppStart(%d, %d, %lld, %g, %g, %s, %s)", width, height, (long long) memUsage, xdpi, ydpi,
        text(env, lang, t1), text(env, country, t2));
}

void FN(SexyActivity, NativeMsgBoxNotifyResult)(JNIEnv *env, jclass cls, jint id, jint result) {
    say(env, "SexyActivity.NativeMsgBoxNotifyResult(%d, %d)", id, result);
}

void FN(SexyActivity, NativeNotifyAppEnteredBackground)(JNIEnv *env, jclass cls) {
    say(env, "SexyActivity.NativeNotifyAppEnteredBackground()");
}

void FN(SexyActivity, NativeNotifyShareResult)(JNIEnv *env, jclass cls, jint id, jstring target) {
    T(1);
    say(env, "SexyActivity.NativeNotifyShareResult(%d, %s)", id, text(env, target, t1));
}

/* SexyRenderer and SexyGLSurfaceView */
void FN(SexyRenderer, nativeInit)(JNIEnv *env, jclass cls) { say(env, "SexyRenderer.nativeInit()"); }
void FN(SexyRenderer, nativeResize)(JNIEnv *env, jclass cls, jint w, jint h) { say(env, "SexyRenderer.nativeResize(%d, %d)", w, h); }
void FN(SexyRenderer, nativeRender)(JNIEnv *env, jclass cls) { say(env, "SexyRenderer.nativeRender()"); }

void FN(SexyGLSurfaceView, SexyIOSTouchEvent)(JNIEnv *env, jclass cls, jint type, jint id, jfloat x, jfloat y) {
    say(env, "SexyGLSurfaceView.SexyIOSTouchEvent(%d, %d, %g, %g)", type, id, x, y);
}

void FN(SexyGLSurfaceView, SexyIOSKeyEvent)(JNIEnv *env, jclass cls, jint code, jint state) {
    say(env, "SexyGLSurfaceView.SexyIOSKeyEvent(%d, %d)", code, state);
}

void FN(SexyGLSurfaceView, SexyIOSAppTransition)(JNIEnv *env, jclass cls, jint trans) {
    say(env, "SexyGLSurfaceView.SexyIOSAppTransition(%d)", trans);
}

/* AdMgr */
void FN(AdMgr, NativeAdNotifyAdsInited)(JNIEnv *env, jclass cls, jint mgr) { say(env, "AdMgr.NativeAdNotifyAdsInited(%d)", mgr); }
void FN(AdMgr, NativeAdNotifyFailedToOpen)(JNIEnv *env, jclass cls, jint mgr) { say(env, "AdMgr.NativeAdNotifyFailedToOpen(%d)", mgr); }
void FN(AdMgr, NativeAdNotifyClicked)(JNIEnv *env, jclass cls, jint slot) { say(env, "AdMgr.NativeAdNotifyClicked(%d)", slot); }
void FN(AdMgr, NativeAdNotifyFinished)(JNIEnv *env, jclass cls, jint slot) { say(env, "AdMgr.NativeAdNotifyFinished(%d)", slot); }

void FN(AdMgr, NativeAdNotifyFailed)(JNIEnv *env, jclass cls, jstring id, jint mgr) {
    T(1);
    say(env, "AdMgr.NativeAdNotifyFailed(%s, %d)", text(env, id, t1), mgr);
}

void FN(AdMgr, NativeAdNotifyLoaded)(JNIEnv *env, jclass cls, jstring id, jint mgr) {
    T(1);
    say(env, "AdMgr.NativeAdNotifyLoaded(%s, %d)", text(env, id, t1), mgr);
}

void FN(AdMgr, NativeAdNotifyDisplayed)(JNIEnv *env, jclass cls, jboolean displayed, jstring id, jint mgr) {
    T(1);
    say(env, "AdMgr.NativeAdNotifyDisplayed(%s, %s, %d)", flag(displayed), text(env, id, t1), mgr);
}

void FN(AdMgr, NativeAdNotifyAdvertisingIdResult)(JNIEnv *env, jclass cls, jint status, jstring id, jint needDialog) {
    T(1);
    say(env, "AdMgr.NativeAdNotifyAdvertisingIdResult(%d, %s, %d)", status, text(env, id, t1), needDialog);
}

void FN(AdMgr, NativeAdNotifyConsentDialogResult)(JNIEnv *env, jclass cls, jint status) {
    say(env, "AdMgr.NativeAdNotifyConsentDialogResult(%d)", status);
}

void FN(AdMgr, NativeAdNotifyConsentServerResult)(JNIEnv *env, jclass cls, jint status) {
    say(env, "AdMgr.NativeAdNotifyConsentServerResult(%d)", status);
}

void FN(AdMgr, NativeAdDoPurchaseDialog)(JNIEnv *env, jclass cls, jstring productId) {
    T(1);
    say(env, "AdMgr.NativeAdDoPurchaseDialog(%s)", text(env, productId, t1));
}

/* CloudMgr */
void FN(CloudMgr, NativeNotifyCloudFileList)(JNIEnv *env, jobject self, jobjectArray titles) {
    if (titles == NULL) say(env, "CloudMgr.NativeNotifyCloudFileList(null)");
    else say(env, "CloudMgr.NativeNotifyCloudFileList(%d titles)", (*env)->GetArrayLength(env, titles));
}

void FN(CloudMgr, NativeNotifyCloudLoadFile)(JNIEnv *env, jobject self, jstring title, jbyteArray data, jlong modified) {
    T(1);
    char size[32] = "null";
    if (data != NULL) snprintf(size, sizeof size, "%d bytes", (*env)->GetArrayLength(env, data));
    say(env, "CloudMgr.NativeNotifyCloudLoadFile(%s, %s, %lld)", text(env, title, t1), size, (long long) modified);
}

void FN(CloudMgr, NativeNotifyCloudSaveFile)(JNIEnv *env, jobject self, jstring title, jboolean success) {
    T(1);
    say(env, "CloudMgr.NativeNotifyCloudSaveFile(%s, %s)", text(env, title, t1), flag(success));
}

void FN(CloudMgr, NativeNotifyCloudSignIn)(JNIEnv *env, jobject self, jboolean success) {
    say(env, "CloudMgr.NativeNotifyCloudSignIn(%s)", flag(success));
}

/* MediaPlayerMgr and RemoteConfigMgr */
void FN(MediaPlayerMgr, NativeMusicNotifyComplete)(JNIEnv *env, jclass cls, jint id) {
    say(env, "MediaPlayerMgr.NativeMusicNotifyComplete(%d)", id);
}

void FN(RemoteConfigMgr, NativeRemoteConfigNotifyLoaded)(JNIEnv *env, jclass cls, jint instanceId) {
    say(env, "RemoteConfigMgr.NativeRemoteConfigNotifyLoaded(%d)", instanceId);
}

/* NativeBridge */
void FN(NativeBridge, a)(JNIEnv *env, jobject self) { say(env, "NativeBridge.a()"); }

void FN(NativeBridge, b)(JNIEnv *env, jclass cls, jstring text1, jint flagValue, jint layer) {
    T(1);
    say(env, "NativeBridge.b(%s, %d, %d)", text(env, text1, t1), flagValue, layer);
}

void FN(NativeBridge, j)(JNIEnv *env, jclass cls, jstring key1, jstring val1, jstring key2, jstring val2) {
    T(1); T(2); T(3); T(4);
    say(env, "NativeBridge.j(%s, %s, %s, %s)", text(env, key1, t1), text(env, val1, t2), text(env, key2, t3), text(env, val2, t4));
}

void FN(NativeBridge, m)(JNIEnv *env, jclass cls, jboolean value) { say(env, "NativeBridge.m(%s)", flag(value)); }
