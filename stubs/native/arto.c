/*
 * Stand-in for the native renderer libArto. There is no GL here: it prints one line per
 * effect call and copy/crop/resize to stderr, and saves a mid-grey image of the size kept
 * by texture2pixels as a real JPEG (libjpeg) or PNG (libpng).
 */
#include <setjmp.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <jni.h>
#include <jpeglib.h>
#include <png.h>

#define JNI(type, name) JNIEXPORT type JNICALL Java_com_symedex_arto_jni_##name
#define B(z) ((z) ? "true" : "false")

/* Size kept by texture2pixels for the next pixels2jpeg/pixels2png. */
static jint kept_w, kept_h;

__attribute__((format(printf, 1, 2)))
static void say(const char *fmt, ...)
{
    va_list ap;
    va_start(ap, fmt);
    flockfile(stderr);
    vfprintf(stderr, fmt, ap);
    fputc('\n', stderr);
    fflush(stderr);
    funlockfile(stderr);
    va_end(ap);
}

/* Value of the system property arto.stub.fx.init.error (decimal or 0x hex), 0 when unset. */
static jint fx_init_error(JNIEnv *env)
{
    jint code = 0;
    jclass sys = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = sys ? (*env)->GetStaticMethodID(env, sys, "getProperty",
            "(Ljava/lang/String;)Ljava/lang/String;") : NULL;
    jstring key = get ? (*env)->NewStringUTF(env, "arto.stub.fx.init.error") : NULL;
    jstring val = key ? (*env)->CallStaticObjectMethod(env, sys, get, key) : NULL;
    if ((*env)->ExceptionCheck(env))
        (*env)->ExceptionClear(env);
    else if (val) {
        const char *s = (*env)->GetStringUTFChars(env, val, NULL);
        if (s) {
            int hex = s[0] == '0' && (s[1] == 'x' || s[1] == 'X');
            code = (jint) strtol(s, NULL, hex ? 16 : 10);
            (*env)->ReleaseStringUTFChars(env, val, s);
        }
    }
    return code;
}

/* Static init/dispose of JniContext, JniRenderer and JniDarkroom: they only say so. */
JNI(void, JniContext_init)(JNIEnv *env, jclass c) { say("JniContext.init()"); }
JNI(void, JniContext_dispose)(JNIEnv *env, jclass c) { say("JniContext.dispose()"); }
JNI(void, JniRenderer_init)(JNIEnv *env, jclass c) { say("JniRenderer.init()"); }
JNI(void, JniRenderer_dispose)(JNIEnv *env, jclass c) { say("JniRenderer.dispose()"); }
JNI(void, JniDarkroom_init)(JNIEnv *env, jclass c) { say("JniDarkroom.init()"); }
JNI(void, JniDarkroom_dispose)(JNIEnv *env, jclass c) { say("JniDarkroom.dispose()"); }

JNI(void, JniRenderer_texture2pixels)(JNIEnv *env, jclass c, jint tex, jint w, jint h)
{
    kept_w = w;
    kept_h = h;
}

JNI(void, JniRenderer_premultiplyAlpha)(JNIEnv *env, jclass c, jint l, jint b, jint w,
        jint h) {}
JNI(void, JniRenderer_unmultiplyAlpha)(JNIEnv *env, jclass c, jint l, jint b, jint w,
        jint h) {}

/* Callers pass the destination first. */
JNI(void, JniRenderer_copy)(JNIEnv *env, jclass c, jint dst, jint src, jint w, jint h)
{
    say("JniRenderer.copy(dst=%d, src=%d, %dx%d)", dst, src, w, h);
}

JNI(void, JniRenderer_crop)(JNIEnv *env, jclass c, jint dst, jint src, jint x, jint y,
        jint w, jint h)
{
    say("JniRenderer.crop(dst=%d, src=%d, x=%d, y=%d, %dx%d)", dst, src, x, y, w, h);
}

JNI(void, JniRenderer_resize)(JNIEnv *env, jclass c, jint dst, jint dw, jint dh, jint src,
        jint sw, jint sh)
{
    say("JniRenderer.resize(dst=%d, %dx%d, src=%d, %dx%d)", dst, dw, dh, src, sw, sh);
}

struct jpeg_err {
    struct jpeg_error_mgr mgr;
    jmp_buf jmp;
};

static void jpeg_fail(j_common_ptr cinfo)
{
    longjmp(((struct jpeg_err *) cinfo->err)->jmp, 1);
}

static int write_jpeg(FILE *f, int w, int h, int quality, JSAMPROW row)
{
    struct jpeg_compress_struct c;
    struct jpeg_err err;
    memset(&c, 0, sizeof c);
    c.err = jpeg_std_error(&err.mgr);
    err.mgr.error_exit = jpeg_fail;
    if (setjmp(err.jmp)) {
        jpeg_destroy_compress(&c);
        return 0;
    }
    jpeg_create_compress(&c);
    jpeg_stdio_dest(&c, f);
    c.image_width = w;
    c.image_height = h;
    c.input_components = 3;
    c.in_color_space = JCS_RGB;
    jpeg_set_defaults(&c);
    jpeg_set_quality(&c, quality, TRUE);
    jpeg_start_compress(&c, TRUE);
    while (c.next_scanline < c.image_height)
        jpeg_write_scanlines(&c, &row, 1);
    jpeg_finish_compress(&c);
    jpeg_destroy_compress(&c);
    return 1;
}

static int write_png(FILE *f, int w, int h, png_bytep row)
{
    png_structp png = png_create_write_struct(PNG_LIBPNG_VER_STRING, NULL, NULL, NULL);
    png_infop info = png ? png_create_info_struct(png) : NULL;
    if (!info) {
        png_destroy_write_struct(&png, NULL);
        return 0;
    }
    if (setjmp(png_jmpbuf(png))) {
        png_destroy_write_struct(&png, &info);
        return 0;
    }
    png_init_io(png, f);
    png_set_IHDR(png, info, w, h, 8, PNG_COLOR_TYPE_RGB, PNG_INTERLACE_NONE,
            PNG_COMPRESSION_TYPE_DEFAULT, PNG_FILTER_TYPE_DEFAULT);
    png_write_info(png, info);
    for (int y = 0; y < h; y++)
        png_write_row(png, row);
    png_write_end(png, NULL);
    png_destroy_write_struct(&png, &info);
    return 1;
}

/* Writes the grey image to path; false when it can't be written or no size was kept. */
static jboolean save(JNIEnv *env, jstring jpath, int quality, int as_png)
{
    int w = kept_w, h = kept_h, ok = 0;
    if (w <= 0 || h <= 0 || !jpath)
        return JNI_FALSE;
    const char *path = (*env)->GetStringUTFChars(env, jpath, NULL);
    if (!path)
        return JNI_FALSE;
    unsigned char *row = malloc((size_t) w * 3);
    FILE *f = row ? fopen(path, "wb") : NULL;
    if (f) {
        memset(row, 128, (size_t) w * 3);
        ok = as_png ? write_png(f, w, h, row) : write_jpeg(f, w, h, quality, row);
        if (fflush(f) != 0 || ferror(f))
            ok = 0;
        if (fclose(f) != 0)
            ok = 0;
    }
    free(row);
    (*env)->ReleaseStringUTFChars(env, jpath, path);
    return ok ? JNI_TRUE : JNI_FALSE;
}

JNI(jboolean, JniRenderer_pixels2jpeg)(JNIEnv *env, jclass c, jstring path, jint quality)
{
    return save(env, path, quality, 0);
}

JNI(jboolean, JniRenderer_pixels2png)(JNIEnv *env, jclass c, jstring path)
{
    return save(env, path, 0, 1);
}

/* init and dispose of an Fx class: init prints its arguments. */
#define FX(name) \
    JNI(jint, JniDarkroom_00024##name##_init)(JNIEnv *env, jobject self, jint after, \
            jint original, jint w, jint h) \
    { \
        say(#name ".init(after=%d, original=%d, %dx%d)", after, original, w, h); \
        return fx_init_error(env); \
    } \
    JNI(void, JniDarkroom_00024##name##_dispose)(JNIEnv *env, jobject self) {}

FX(InfraredFx)
FX(MonochromeFx)
FX(OilPaintingFx)
FX(RetroFx)
FX(SketchFx)
FX(WatercolorFx)

JNI(void, JniDarkroom_00024InfraredFx_run)(JNIEnv *env, jobject self, jfloat a, jfloat b,
        jfloat c, jfloat d, jfloat e, jfloat f, jfloat g, jfloat h, jfloat i, jfloat j,
        jfloat k, jfloat l, jfloat m, jfloat n, jfloat o, jfloat p, jfloat q, jint mode,
        jfloat r, jfloat s, jboolean invert)
{
    say("InfraredFx.run(%g, %g, %g, %g, %g, %g, %g, %g, %g, %g, %g, %g, %g, %g, %g, %g, %g, "
            "%d, %g, %g, %s)", a, b, c, d, e, f, g, h, i, j, k, l, m, n, o, p, q, mode, r, s,
            B(invert));
}

JNI(void, JniDarkroom_00024MonochromeFx_run)(JNIEnv *env, jobject self, jfloat a, jfloat b,
        jfloat c, jfloat d, jfloat e, jfloat f, jfloat g, jfloat h, jfloat i, jfloat j,
        jfloat k, jfloat l, jfloat m, jfloat n, jint mode, jfloat o, jfloat p, jfloat q,
        jfloat r, jfloat s, jfloat t)
{
    say("MonochromeFx.run(%g, %g, %g, %g, %g, %g, %g, %g, %g, %g, %g, %g, %g, %g, %d, "
            "%g, %g, %g, %g, %g, %g)", a, b, c, d, e, f, g, h, i, j, k, l, m, n, mode, o, p, q,
            r, s, t);
}

JNI(void, JniDarkroom_00024OilPaintingFx_run)(JNIEnv *env, jobject self, jint radius,
        jfloat a, jfloat b, jfloat c, jfloat d, jfloat e, jfloat f, jfloat g)
{
    say("OilPaintingFx.run(%d, %g, %g, %g, %g, %g, %g, %g)", radius, a, b, c, d, e, f, g);
}

JNI(void, JniDarkroom_00024RetroFx_run)(JNIEnv *env, jobject self, jfloat a, jfloat b,
        jfloat c, jfloat d, jfloat e, jfloat f, jfloat g, jfloat h, jfloat i, jfloat j,
        jfloat k, jfloat l, jfloat m, jfloat n, jfloat o, jfloat p, jfloat q, jfloat r)
{
    say("RetroFx.run(%g, %g, %g, %g, %g, %g, %g, %g, %g, %g, %g, %g, %g, %g, %g, %g, %g, %g)",
            a, b, c, d, e, f, g, h, i, j, k, l, m, n, o, p, q, r);
}

JNI(void, JniDarkroom_00024SketchFx_run)(JNIEnv *env, jobject self, jfloat a, jfloat b,
        jfloat c, jfloat d, jfloat e, jfloat f, jfloat g, jfloat h, jfloat i, jfloat j,
        jfloat k, jfloat l, jfloat m, jfloat n, jfloat o)
{
    say("SketchFx.run(%g, %g, %g, %g, %g, %g, %g, %g, %g, %g, %g, %g, %g, %g, %g)",
            a, b, c, d, e, f, g, h, i, j, k, l, m, n, o);
}

JNI(void, JniDarkroom_00024WatercolorFx_run)(JNIEnv *env, jobject self, jfloat a, jfloat b,
        jfloat c, jfloat d, jfloat e, jfloat f, jfloat g)
{
    say("WatercolorFx.run(%g, %g, %g, %g, %g, %g, %g)", a, b, c, d, e, f, g);
}
