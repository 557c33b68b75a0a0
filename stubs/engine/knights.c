/*
 * A plain stand-in for the arcade engine (libknights.so), which is not rebuilt here.
 * It keeps what the Java side tells it and, while running, draws a frame made from the
 * pad state to the render surface about 60 times a second. What only the real engine
 * knows (bonus, lives, blood, bombs, touch positions, stage) stays at plain defaults.
 */
#include <jni.h>
#include <pthread.h>
#include <unistd.h>

#define FN(name) JNICALL Java_com_evlatix_nativeif_NIFJni_##name
#define MAX_ABILITIES 16

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static jobject surface;
static int width, height, fskip, paused, stopped, slot;
static jlong pad[4];
static int ability_index[MAX_ABILITIES], ability_value[MAX_ABILITIES], abilities;

static void draw(JNIEnv *env, jobject view, int w, int h, jint color)
{
	jintArray frame = (*env)->NewIntArray(env, w * h);
	jint *pixels = (*env)->GetIntArrayElements(env, frame, NULL);
	for (int i = 0; i < w * h; i++)
		pixels[i] = color;
	(*env)->ReleaseIntArrayElements(env, frame, pixels, 0);
	jclass cls = (*env)->GetObjectClass(env, view);
	(*env)->CallVoidMethod(env, view, (*env)->GetMethodID(env, cls, "onImageUpdate", "([I)V"), frame);
	(*env)->ExceptionClear(env);
	(*env)->DeleteLocalRef(env, cls);
	(*env)->DeleteLocalRef(env, frame);
}

JNIEXPORT void FN(nativeInitWithArgs)(JNIEnv *env, jclass c, jobjectArray args)
{
	pthread_mutex_lock(&lock);
	stopped = 0;
	while (!stopped) {
		jobject view = !paused && surface ? (*env)->NewLocalRef(env, surface) : NULL;
		int w = width, h = height;
		jint color = 0xFF000000 | (jint) pad[0];
		pthread_mutex_unlock(&lock);
		if (view) {
			draw(env, view, w, h, color);
			(*env)->DeleteLocalRef(env, view);
		}
		usleep(16667);
		pthread_mutex_lock(&lock);
	}
	pthread_mutex_unlock(&lock);
}

JNIEXPORT void FN(nativeRunAudioThread)(JNIEnv *env, jclass c) {}

JNIEXPORT void FN(emustop)(JNIEnv *env, jclass c)
{
	pthread_mutex_lock(&lock);
	stopped = 1;
	pthread_mutex_unlock(&lock);
}

static void set_paused(int p)
{
	pthread_mutex_lock(&lock);
	paused = p;
	pthread_mutex_unlock(&lock);
}

JNIEXPORT void FN(pauseemu)(JNIEnv *env, jclass c) { set_paused(1); }
JNIEXPORT void FN(resumeemu)(JNIEnv *env, jclass c) { set_paused(0); }

JNIEXPORT jint FN(ispaused)(JNIEnv *env, jclass c)
{
	pthread_mutex_lock(&lock);
	int p = paused;
	pthread_mutex_unlock(&lock);
	return p;
}

static void set_slot(int s)
{
	pthread_mutex_lock(&lock);
	slot = s;
	pthread_mutex_unlock(&lock);
}

JNIEXPORT void FN(stateload)(JNIEnv *env, jclass c, jint state) { set_slot(state); }
JNIEXPORT void FN(statesave)(JNIEnv *env, jclass c, jint state) { set_slot(state); }

JNIEXPORT jint FN(getslotnum)(JNIEnv *env, jclass c)
{
	pthread_mutex_lock(&lock);
	int s = slot;
	pthread_mutex_unlock(&lock);
	return s;
}

JNIEXPORT void FN(setfskip)(JNIEnv *env, jclass c, jint f)
{
	pthread_mutex_lock(&lock);
	fskip = f;
	pthread_mutex_unlock(&lock);
}

JNIEXPORT void FN(setRenderSurface)(JNIEnv *env, jclass c, jobject view, jint w, jint h, jint f)
{
	pthread_mutex_lock(&lock);
	if (surface)
		(*env)->DeleteGlobalRef(env, surface);
	surface = view ? (*env)->NewGlobalRef(env, view) : NULL;
	width = w;
	height = h;
	fskip = f;
	pthread_mutex_unlock(&lock);
}

JNIEXPORT void FN(setPadData)(JNIEnv *env, jclass c, jint player, jlong bits)
{
	pthread_mutex_lock(&lock);
	pad[player] = bits;
	pthread_mutex_unlock(&lock);
}

JNIEXPORT jstring FN(getMacAddr)(JNIEnv *env, jclass c, jobject context)
{
	return (*env)->NewStringUTF(env, "00:00:00:00:00:00");
}

JNIEXPORT void FN(SetAbility)(JNIEnv *env, jclass c, jint index, jint value)
{
	pthread_mutex_lock(&lock);
	int i = 0;
	while (i < abilities && ability_index[i] != index)
		i++;
	if (i < MAX_ABILITIES) {
		ability_index[i] = index;
		ability_value[i] = value;
		if (i == abilities)
			abilities++;
	}
	pthread_mutex_unlock(&lock);
}

JNIEXPORT jint FN(GetAbility)(JNIEnv *env, jclass c, jint index)
{
	pthread_mutex_lock(&lock);
	int value = 0;
	for (int i = 0; i < abilities; i++)
		if (ability_index[i] == index)
			value = ability_value[i];
	pthread_mutex_unlock(&lock);
	return value;
}

JNIEXPORT jint FN(GetP1CurrentLife)(JNIEnv *env, jclass c) { return 0; }
JNIEXPORT jint FN(GetP2CurrentLife)(JNIEnv *env, jclass c) { return 0; }
JNIEXPORT jint FN(GetP1CurrentBlood)(JNIEnv *env, jclass c) { return 0; }
JNIEXPORT jint FN(GetP2CurrentBlood)(JNIEnv *env, jclass c) { return 0; }
JNIEXPORT jint FN(GetP1TouchPosXY)(JNIEnv *env, jclass c) { return 0; }
JNIEXPORT jint FN(GetP2TouchPosXY)(JNIEnv *env, jclass c) { return 0; }
JNIEXPORT jint FN(GetP1CurrentBombs)(JNIEnv *env, jclass c) { return 0; }
JNIEXPORT jint FN(GetP2CurrentBombs)(JNIEnv *env, jclass c) { return 0; }
JNIEXPORT void FN(SetP1TouchPosXY)(JNIEnv *env, jclass c, jint x, jint y) {}
JNIEXPORT void FN(SetP2TouchPosXY)(JNIEnv *env, jclass c, jint x, jint y) {}
JNIEXPORT jlong FN(GetCurrentBonus)(JNIEnv *env, jclass c) { return 0; }
JNIEXPORT jint FN(GetCurrentStageNum)(JNIEnv *env, jclass c) { return 1; }
