/*
 * Stand-in for the app's native video engine, the library "mix", which is not served: it carries
 * the `native` methods the Java files declare. Each model object (window, group, view, layout,
 * filter, audio, ...) gets a handle that keeps only its span on the timeline, in ms; a window ends
 * where its video group or attached views end. A preview keeps a play position on the monotonic
 * clock: play, pause, seek, frame steps (1000 / fps ms) and stop move it, and at the end of the
 * window it starts over when play was asked to keep on (the plugin passes its looping flag), or
 * stops and calls the render callback's onStop. Nothing is decoded, drawn or played aloud.
 */
#include <jni.h>
#include <pthread.h>
#include <stdint.h>
#include <stdlib.h>
#include <time.h>

#define FN(ret, cls, name) JNIEXPORT ret JNICALL Java_com_galnetra_magic_##cls##_##name
#define VIEW(ret, cls, name) FN(ret, view_##cls, name)
#define RELEASE(cls) FN(void, cls, nativeRelease)(JNIEnv *e, jobject o, jlong h) { free(obj(h)); }

typedef struct {
    jlong attach, cut_start, cut_end, media, show; /* a media view's timing */
    jlong end;                                    /* where the object ends on the timeline */
    jint fps;
} Obj;

static Obj *obj(jlong h) { return (Obj *) (intptr_t) h; }

static jlong new_obj(jlong attach, jlong end) {
    Obj *o = calloc(1, sizeof(Obj));
    o->attach = attach;
    o->end = end;
    o->cut_end = o->show = -1;
    o->fps = 25;
    return (jlong) (intptr_t) o;
}

static jlong end_of(jlong h) { return h ? obj(h)->end : 0; }

static void stretch(jlong h, jlong end) {
    if (h && end > obj(h)->end) obj(h)->end = end;
}

/* A media view lasts showDuration, else from cutStartTs to cutEndTs (-1: the media's end). */
static void media_end(Obj *o) {
    jlong length = o->show >= 0 ? o->show : (o->cut_end >= 0 ? o->cut_end : o->media) - o->cut_start;
    o->end = o->attach + (length > 0 ? length : 0);
}

/* Model objects */

FN(jlong, MWindow, createNativeObject)(JNIEnv *e, jobject o) { return new_obj(0, 0); }
FN(void, MWindow, setConfig)(JNIEnv *e, jobject o, jlong h, jlong config) { obj(h)->fps = obj(config)->fps; }
FN(void, MWindow, setVideo)(JNIEnv *e, jobject o, jlong h, jlong group) { stretch(h, end_of(group)); }
FN(void, MWindow, setAttaches)(JNIEnv *e, jobject o, jlong h, jlong group) { stretch(h, end_of(group)); }
FN(void, MWindow, setAudios)(JNIEnv *e, jobject o, jlong h, jlongArray audios) {}
RELEASE(MWindow)

FN(jlong, MConfig, createNativeObject)(JNIEnv *e, jobject o, jint width, jint height, jint fps) {
    jlong h = new_obj(0, 0);
    if (fps > 0) obj(h)->fps = fps;
    return h;
}
RELEASE(MConfig)

FN(jlong, MAudio, createNativeObject)(JNIEnv *e, jobject o, jlong id, jstring url, jlong attach, jlong start, jlong end, jfloat volume, jboolean repeat) {
    return new_obj(attach, attach);
}
RELEASE(MAudio)

VIEW(jlong, MViewGroup, createMViewGroup)(JNIEnv *e, jobject o) { return new_obj(0, 0); }
VIEW(void, MViewGroup, setViews)(JNIEnv *e, jobject o, jlong h, jlongArray views) {
    jsize count = (*e)->GetArrayLength(e, views);
    jlong *handles = (*e)->GetLongArrayElements(e, views, NULL);
    obj(h)->end = 0;
    for (jsize i = 0; i < count; i++) stretch(h, end_of(handles[i]));
    (*e)->ReleaseLongArrayElements(e, views, handles, JNI_ABORT);
}
RELEASE(view_MViewGroup)

VIEW(jlong, MTransitionView, createMTransitionView)(JNIEnv *e, jobject o, jlong duration, jstring name, jstring options) { return new_obj(0, 0); }
RELEASE(view_MTransitionView)

VIEW(jlong, MSubtitleView, createMSubtitleView)(JNIEnv *e, jobject o, jlong id, jlong attach, jlong detach, jlong layout) {
    return new_obj(attach, detach >= 0 ? detach : attach);
}
RELEASE(view_MSubtitleView)

VIEW(jlong, MCrop, createNativeObject)(JNIEnv *e, jobject o, jint x, jint y, jint width, jint height) { return new_obj(0, 0); }
RELEASE(view_MCrop)

VIEW(jlong, MLayout, createNativeObject)(JNIEnv *e, jobject o, jint rx, jint ry, jint width, jint height, jint position, jfloat refract) { return new_obj(0, 0); }
RELEASE(view_MLayout)
VIEW(void, MLayout, setRx)(JNIEnv *e, jobject o, jlong h, jint v) {}
VIEW(void, MLayout, setRy)(JNIEnv *e, jobject o, jlong h, jint v) {}
VIEW(void, MLayout, setWidth)(JNIEnv *e, jobject o, jlong h, jint v) {}
VIEW(void, MLayout, setHeight)(JNIEnv *e, jobject o, jlong h, jint v) {}
VIEW(void, MLayout, setPosition)(JNIEnv *e, jobject o, jlong h, jint v) {}
VIEW(void, MLayout, setRefract)(JNIEnv *e, jobject o, jlong h, jfloat v) {}

VIEW(jlong, MFilter, createNativeObject)(JNIEnv *e, jobject o, jstring name, jstring glsl, jstring options) { return new_obj(0, 0); }
RELEASE(view_MFilter)
VIEW(void, MFilter, setName)(JNIEnv *e, jobject o, jlong h, jstring v) {}
VIEW(void, MFilter, setGlslPath)(JNIEnv *e, jobject o, jlong h, jstring v) {}
VIEW(void, MFilter, setOptions)(JNIEnv *e, jobject o, jlong h, jstring v) {}

VIEW(jlong, Rotation, createNativeObject)(JNIEnv *e, jobject o, jint x, jint y, jint rotation) { return new_obj(0, 0); }
RELEASE(view_Rotation)
VIEW(void, Rotation, setX)(JNIEnv *e, jobject o, jlong h, jint v) {}
VIEW(void, Rotation, setY)(JNIEnv *e, jobject o, jlong h, jint v) {}
VIEW(void, Rotation, setRotation)(JNIEnv *e, jobject o, jlong h, jint v) {}

VIEW(jlong, MMediaView, createMMediaView)(JNIEnv *e, jobject o, jlong id, jint type, jlong cut_start, jlong cut_end,
        jlong media, jlong attach, jstring url, jlong layout, jlongArray filters, jlong clip, jlong rotation,
        jboolean tail, jlong fade_in, jlong fade_out, jstring scale_type, jstring bg_color, jboolean repeat,
        jstring source_content, jlong show, jint z_index, jboolean mirror_x, jboolean mirror_y, jstring blend_mode) {
    jlong h = new_obj(attach, 0);
    Obj *v = obj(h);
    v->cut_start = cut_start;
    v->cut_end = cut_end;
    v->media = media;
    v->show = show;
    media_end(v);
    return h;
}
VIEW(void, MMediaView, nativeRelease)(JNIEnv *e, jobject o, jlong h, jint type) { free(obj(h)); }
#define TIMING(name, field) \
    VIEW(void, MMediaView, name)(JNIEnv *e, jobject o, jlong h, jint type, jlong v) { if (h) { obj(h)->field = v; media_end(obj(h)); } }
TIMING(setNativeCutStartTs, cut_start)
TIMING(setNativeCutEndTs, cut_end)
TIMING(setNativeMediaDuration, media)
TIMING(setNativeAttachTime, attach)
TIMING(setShowDuration, show)
#define MEDIA_SETTER(name, type_) VIEW(void, MMediaView, name)(JNIEnv *e, jobject o, jlong h, jint type, type_ v) {}
MEDIA_SETTER(setViewId, jlong)
MEDIA_SETTER(setNativeMediaUrl, jstring)
MEDIA_SETTER(setNativeTail, jboolean)
MEDIA_SETTER(setCrop, jlong)
MEDIA_SETTER(setRotation, jlong)
MEDIA_SETTER(setLayout, jlong)
MEDIA_SETTER(setFilters, jlongArray)
MEDIA_SETTER(addFilter, jlong)
MEDIA_SETTER(removeFilter, jlong)
MEDIA_SETTER(setScaleType, jstring)
MEDIA_SETTER(setBgColor, jstring)
MEDIA_SETTER(setVideoFadeInDuration, jlong)
MEDIA_SETTER(setVideoFadeOutDuration, jlong)
MEDIA_SETTER(setRepeat, jboolean)
MEDIA_SETTER(setSourceContent, jstring)
MEDIA_SETTER(setMirrorX, jboolean)
MEDIA_SETTER(setMirrorY, jboolean)
MEDIA_SETTER(setzIndex, jint)
MEDIA_SETTER(setBlendMode, jstring)
VIEW(void, MMediaView, clearFilters)(JNIEnv *e, jobject o, jlong h, jint type) {}

/* A mix subtitle shows from attachTime to detachTime, or for its subtitle's duration. */
VIEW(jlong, MMixSubtitleView, createNativeObject)(JNIEnv *e, jobject o, jlong id, jlong attach, jlong detach, jlong layout, jlong subtitle) {
    return new_obj(attach, detach >= 0 ? detach : attach + end_of(subtitle));
}
RELEASE(view_MMixSubtitleView)
VIEW(jlong, MMixSubtitleView, createNativeMixSubtitle)(JNIEnv *e, jclass c, jlong style, jstring texture, jfloat scale,
        jlongArray words, jstring text, jdouble rotation, jint duration, jlong animate) {
    return new_obj(0, duration);
}
VIEW(jlong, MMixSubtitleView, createNativeSubtitleAnimate)(JNIEnv *e, jclass c, jlong enter, jlong quit, jlong cycle) { return new_obj(0, 0); }
VIEW(jlong, MMixSubtitleView, createNativeAnimateInfo)(JNIEnv *e, jclass c, jint duration, jstring type) { return new_obj(0, 0); }
VIEW(jlong, MMixSubtitleView, createNativeWordLayout)(JNIEnv *e, jclass c, jstring word, jint x, jint y, jint w, jint h) { return new_obj(0, 0); }
VIEW(jlong, MMixSubtitleView, createNativeSubtitleStyle)(JNIEnv *e, jclass c, jlong font, jlong stroke, jlong shadow,
        jstring align, jboolean vertical, jstring bg_color, jint letter_padding, jint line_padding, jint padding) {
    return new_obj(0, 0);
}
VIEW(jlong, MMixSubtitleView, createNativeSubtitleFont)(JNIEnv *e, jclass c, jstring family, jstring color, jint weight, jstring style) { return new_obj(0, 0); }
VIEW(jlong, MMixSubtitleView, createNativeSubtitleStroke)(JNIEnv *e, jclass c, jstring color, jfloat width) { return new_obj(0, 0); }
VIEW(jlong, MMixSubtitleView, createNativeSubtitleShadow)(JNIEnv *e, jclass c, jstring color, jfloat blur, jdouble degree, jint distance) { return new_obj(0, 0); }
#define STATIC_RELEASE(name) VIEW(void, MMixSubtitleView, name)(JNIEnv *e, jclass c, jlong h) { free(obj(h)); }
STATIC_RELEASE(nativeReleaseMixSubtitle)
STATIC_RELEASE(nativeReleaseSubtitleAnimate)
STATIC_RELEASE(nativeReleaseAnimateInfo)
STATIC_RELEASE(nativeReleaseWordLayout)
STATIC_RELEASE(nativeReleaseSubtitleStyle)
STATIC_RELEASE(nativeReleaseSubtitleFont)
STATIC_RELEASE(nativeReleaseSubtitleStroke)
STATIC_RELEASE(nativeReleaseSubtitleShadow)

/* The preview */

typedef struct {
    pthread_mutex_t lock;
    pthread_cond_t wake;
    jlong total, base, since; /* ms; since: when playing began on the clock, -1 while not playing */
    jint fps, loop, run, watchers, released;
    jobject callback;         /* a global reference, or NULL */
} Preview;

static JavaVM *vm;

/* A watcher's preview and the run it watches. */
typedef struct {
    Preview *p;
    jint run;
} Watch;

static Preview *preview(jlong h) { return (Preview *) (intptr_t) h; }

static jlong now_ms(void) {
    struct timespec t;
    clock_gettime(CLOCK_MONOTONIC, &t);
    return t.tv_sec * 1000LL + t.tv_nsec / 1000000;
}

static jlong clamp(Preview *p, jlong ms) { return ms < 0 ? 0 : ms > p->total ? p->total : ms; }

static jlong position(Preview *p) { return p->since < 0 ? p->base : clamp(p, p->base + now_ms() - p->since); }

/* Stops playing at ms; the running watcher sees run change and ends. */
static void halt(Preview *p, jlong ms) {
    p->base = clamp(p, ms);
    p->since = -1;
    p->run++;
    pthread_cond_broadcast(&p->wake);
}

static void destroy(JNIEnv *e, Preview *p) {
    if (p->callback) (*e)->DeleteGlobalRef(e, p->callback);
    pthread_mutex_destroy(&p->lock);
    pthread_cond_destroy(&p->wake);
    free(p);
}

/* Waits for the end of the window while the same run lasts; then loops, or stops and tells onStop. */
static void *watch(void *arg) {
    Preview *p = ((Watch *) arg)->p;
    jint run = ((Watch *) arg)->run;
    JNIEnv *e;
    free(arg);
    (*vm)->AttachCurrentThreadAsDaemon(vm, (void **) &e, NULL);
    pthread_mutex_lock(&p->lock);
    while (p->run == run) {
        jlong left = p->total - position(p);
        if (left <= 0 && p->loop && p->total > 0) {
            p->base = 0;
            p->since = now_ms();
        } else if (left <= 0) {
            halt(p, p->total);
            jobject callback = p->callback ? (*e)->NewGlobalRef(e, p->callback) : NULL;
            pthread_mutex_unlock(&p->lock);
            if (callback) {
                jclass type = (*e)->GetObjectClass(e, callback);
                (*e)->CallVoidMethod(e, callback, (*e)->GetMethodID(e, type, "onStop", "()V"));
                (*e)->ExceptionClear(e);
                (*e)->DeleteGlobalRef(e, callback);
            }
            pthread_mutex_lock(&p->lock);
        } else {
            struct timespec until;
            clock_gettime(CLOCK_REALTIME, &until);
            until.tv_sec += left / 1000 + (until.tv_nsec + left % 1000 * 1000000) / 1000000000;
            until.tv_nsec = (until.tv_nsec + left % 1000 * 1000000) % 1000000000;
            pthread_cond_timedwait(&p->wake, &p->lock, &until);
        }
    }
    int last = --p->watchers == 0 && p->released;
    pthread_mutex_unlock(&p->lock);
    if (last) destroy(e, p);
    (*vm)->DetachCurrentThread(vm);
    return NULL;
}

/* Plays from base, with a new watcher. */
static void begin(Preview *p) {
    pthread_t thread;
    Watch *watch_arg = malloc(sizeof(Watch));
    halt(p, p->base);
    p->since = now_ms();
    watch_arg->p = p;
    watch_arg->run = p->run;
    p->watchers++;
    if (pthread_create(&thread, NULL, watch, watch_arg) == 0) {
        pthread_detach(thread);
    } else {
        p->watchers--;
        free(watch_arg);
    }
}

static void take(JNIEnv *e, Preview *p, jlong window, jobject callback) {
    p->total = end_of(window);
    p->fps = window ? obj(window)->fps : 25;
    if (callback) {
        if (p->callback) (*e)->DeleteGlobalRef(e, p->callback);
        p->callback = (*e)->NewGlobalRef(e, callback);
    }
}

#define LOCKED(h, body) do { Preview *p = preview(h); if (p) { pthread_mutex_lock(&p->lock); body; pthread_mutex_unlock(&p->lock); } } while (0)

FN(jlong, MagicPreview, init)(JNIEnv *e, jobject o, jobject surface, jlong window, jint width, jint height, jobject callback) {
    Preview *p = calloc(1, sizeof(Preview));
    (*e)->GetJavaVM(e, &vm);
    pthread_mutex_init(&p->lock, NULL);
    pthread_cond_init(&p->wake, NULL);
    p->since = -1;
    take(e, p, window, callback);
    return (jlong) (intptr_t) p;
}

FN(void, MagicPreview, reset)(JNIEnv *e, jobject o, jobject surface, jlong h, jlong start, jlong window, jint width, jint height, jobject callback) {
    LOCKED(h, take(e, p, window, callback); halt(p, start));
}

FN(void, MagicPreview, play)(JNIEnv *e, jobject o, jlong h, jboolean keep) {
    LOCKED(h, p->loop = keep; if (p->since < 0) { if (p->base >= p->total) p->base = 0; begin(p); });
}

FN(void, MagicPreview, pause)(JNIEnv *e, jobject o, jlong h) { LOCKED(h, halt(p, position(p))); }
FN(void, MagicPreview, stop)(JNIEnv *e, jobject o, jlong h) { LOCKED(h, halt(p, 0)); }
FN(void, MagicPreview, nextFrame)(JNIEnv *e, jobject o, jlong h) { LOCKED(h, halt(p, position(p) + 1000 / p->fps)); }
FN(void, MagicPreview, preFrame)(JNIEnv *e, jobject o, jlong h) { LOCKED(h, halt(p, position(p) - 1000 / p->fps)); }

FN(void, MagicPreview, seek)(JNIEnv *e, jobject o, jlong h, jlong ms) {
    LOCKED(h, if (p->since < 0) { p->base = clamp(p, ms); } else { p->base = clamp(p, ms); begin(p); });
}

/* Nanoseconds. */
FN(jlong, MagicPreview, curPosition)(JNIEnv *e, jobject o, jlong h) {
    jlong ms = 0;
    LOCKED(h, ms = position(p));
    return ms * 1000000;
}

FN(jlong, MagicPreview, totalDuration)(JNIEnv *e, jobject o, jlong h) {
    jlong ms = 0;
    LOCKED(h, ms = p->total);
    return ms;
}

/* 1 while playing, else 0. */
FN(jint, MagicPreview, status)(JNIEnv *e, jobject o, jlong h) {
    jint playing = 0;
    LOCKED(h, playing = p->since >= 0);
    return playing;
}

FN(void, MagicPreview, release)(JNIEnv *e, jobject o, jlong h) {
    int last = 0;
    LOCKED(h, halt(p, 0); p->released = 1; last = p->watchers == 0);
    if (last) destroy(e, preview(h));
}

/* Views added while previewing may make the window longer. */
FN(void, MagicPreview, addAttachMediaView)(JNIEnv *e, jobject o, jlong h, jlong window, jlong view) { LOCKED(h, if (end_of(view) > p->total) p->total = end_of(view)); }
FN(void, MagicPreview, setAttachMediaView)(JNIEnv *e, jobject o, jlong h, jlong window, jlong view) { LOCKED(h, if (end_of(view) > p->total) p->total = end_of(view)); }
FN(void, MagicPreview, addMixSubtitleView)(JNIEnv *e, jobject o, jlong h, jlong window, jlong view) { LOCKED(h, if (end_of(view) > p->total) p->total = end_of(view)); }
FN(void, MagicPreview, setMixSubtitleView)(JNIEnv *e, jobject o, jlong h, jlong window, jlong view) { LOCKED(h, if (end_of(view) > p->total) p->total = end_of(view)); }
FN(void, MagicPreview, delAttachMediaView)(JNIEnv *e, jobject o, jlong h, jlong view) {}
FN(void, MagicPreview, delMixSubtitleView)(JNIEnv *e, jobject o, jlong h, jlong view) {}
FN(void, MagicPreview, addAudio)(JNIEnv *e, jobject o, jlong h, jlong audio) {}
FN(void, MagicPreview, delAudio)(JNIEnv *e, jobject o, jlong h, jlong audio) {}
FN(void, MagicPreview, setAudio)(JNIEnv *e, jobject o, jlong h, jlong audio) {}
FN(void, MagicPreview, setVolume)(JNIEnv *e, jobject o, jlong h, jlongArray start, jfloatArray scale) {}
FN(void, MagicPreview, refresh)(JNIEnv *e, jobject o, jlong h) {}
FN(void, MagicPreview, resetSurface)(JNIEnv *e, jobject o, jobject surface, jlong h, jint width, jint height) {}
FN(void, MagicPreview, resetSubtitles)(JNIEnv *e, jobject o, jlong h, jlong window) {}
FN(void, MagicPreview, resetSvgSubtitles)(JNIEnv *e, jobject o, jlong h, jlong window) {}
