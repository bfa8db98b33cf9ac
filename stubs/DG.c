/* Stand-in for the game engine libDG, which is not rebuilt here.
 * It implements every native that ActivityPlay and DGRenderer declare and logs what each one
 * receives through android.util.Log with the tag "DG". AndroidSavePhtFile writes the text into the
 * named file; AndroidIsInit answers whether DGRenderer has initialised the engine. */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

#define AP(name) Java_com_welvitor_pickfruit_ActivityPlay_##name
#define RD(name) Java_com_welvitor_pickfruit_DGRenderer_##name

static jboolean g_Init = JNI_FALSE;

static void dg_log(JNIEnv *env, const char *fmt, ...)
{
	char buf[2048];
	va_list ap;
	va_start(ap, fmt);
	vsnprintf(buf, sizeof buf, fmt, ap);
	va_end(ap);
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	jstring tag = (*env)->NewStringUTF(env, "DG");
	jstring msg = (*env)->NewStringUTF(env, buf);
	(*env)->CallStaticIntMethod(env, log, info, tag, msg);
	(*env)->DeleteLocalRef(env, msg);
	(*env)->DeleteLocalRef(env, tag);
	(*env)->DeleteLocalRef(env, log);
}

static void to_c(JNIEnv *env, jstring s, char *out, size_t n)
{
	if (s == NULL) { snprintf(out, n, "(null)"); return; }
	const char *c = (*env)->GetStringUTFChars(env, s, NULL);
	snprintf(out, n, "%s", c);
	(*env)->ReleaseStringUTFChars(env, s, c);
}

JNIEXPORT void JNICALL AP(AndroidSetPath)(JNIEnv *env, jobject self, jstring datasPath, jstring filesPath)
{
	char datas[1024], files[1024];
	to_c(env, datasPath, datas, sizeof datas);
	to_c(env, filesPath, files, sizeof files);
	dg_log(env, "AndroidSetPath %s %s", datas, files);
}

JNIEXPORT void JNICALL AP(AndroidSetCounterValue)(JNIEnv *env, jobject self, jint counter, jint value)
{ dg_log(env, "AndroidSetCounterValue %d %d", counter, value); }

JNIEXPORT void JNICALL AP(AndroidGameKeyDown)(JNIEnv *env, jobject self, jint key)
{ dg_log(env, "AndroidGameKeyDown %d", key); }

JNIEXPORT void JNICALL AP(AndroidGameKeyUp)(JNIEnv *env, jobject self, jint key)
{ dg_log(env, "AndroidGameKeyUp %d", key); }

JNIEXPORT void JNICALL AP(AndroidLButtonDown)(JNIEnv *env, jobject self, jfloat x, jfloat y, jint id)
{ dg_log(env, "AndroidLButtonDown %.1f %.1f %d", x, y, id); }

JNIEXPORT void JNICALL AP(AndroidLButtonUp)(JNIEnv *env, jobject self, jfloat x, jfloat y, jint id)
{ dg_log(env, "AndroidLButtonUp %.1f %.1f %d", x, y, id); }

JNIEXPORT void JNICALL AP(AndroidMove)(JNIEnv *env, jobject self, jfloat x, jfloat y, jint id)
{ dg_log(env, "AndroidMove %.1f %.1f %d", x, y, id); }

JNIEXPORT void JNICALL AP(AndroidUninit)(JNIEnv *env, jobject self)
{
	g_Init = JNI_FALSE;
	dg_log(env, "AndroidUninit");
}

JNIEXPORT jboolean JNICALL AP(AndroidIsInit)(JNIEnv *env, jobject self)
{
	dg_log(env, "AndroidIsInit %d", g_Init);
	return g_Init;
}

JNIEXPORT void JNICALL AP(AndroidSetGameUIMapFromFile)(JNIEnv *env, jobject self, jstring fname, jint index, jint mapType, jboolean homothetic)
{
	char f[1024];
	to_c(env, fname, f, sizeof f);
	dg_log(env, "AndroidSetGameUIMapFromFile %s %d %d %d", f, index, mapType, homothetic);
}

JNIEXPORT void JNICALL AP(AndroidSavePhtFile)(JNIEnv *env, jobject self, jstring fname, jstring text)
{
	char f[1024], t[1024];
	to_c(env, fname, f, sizeof f);
	to_c(env, text, t, sizeof t);
	FILE *out = fopen(f, "w");
	if (out != NULL) { fputs(t, out); fclose(out); }
	dg_log(env, "AndroidSavePhtFile %s %s", f, t);
}

JNIEXPORT void JNICALL AP(AndroidPauseAllWav)(JNIEnv *env, jobject self)
{ dg_log(env, "AndroidPauseAllWav"); }

JNIEXPORT void JNICALL AP(AndroidResumeAllWav)(JNIEnv *env, jobject self)
{ dg_log(env, "AndroidResumeAllWav"); }

JNIEXPORT void JNICALL AP(BackFromJava)(JNIEnv *env, jobject self, jint code)
{ dg_log(env, "BackFromJava %d", code); }

JNIEXPORT void JNICALL RD(AndroidInit)(JNIEnv *env, jobject self)
{
	g_Init = JNI_TRUE;
	dg_log(env, "AndroidInit");
}

JNIEXPORT void JNICALL RD(AndroidResize)(JNIEnv *env, jobject self, jint width, jint height)
{ dg_log(env, "AndroidResize %d %d", width, height); }

JNIEXPORT void JNICALL RD(AndroidRender)(JNIEnv *env, jobject self)
{ dg_log(env, "AndroidRender"); }
