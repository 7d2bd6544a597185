/*
 * libsketchndklibrary: the sketch effects behind
 * com.example.sketchesndkimplementation.NdkSketchProcess.
 *
 * sketch() does the pixel work on RGBA buffers (4 bytes per pixel, R G B A,
 * as in Android's ARGB_8888 memory). The JNI glue at the end moves pixels in
 * and out through Bitmap.copyPixelsToBuffer / copyPixelsFromBuffer, so it
 * needs no libjnigraphics and also writes into immutable bitmaps; where the
 * runtime keeps ARGB_8888 as B G R A (Skia's order off Android) it swaps.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>
#include <math.h>

#define PI 3.14159265f

static int clamp8(int v) { return v < 0 ? 0 : v > 255 ? 255 : v; }
static int clampi(int v, int n) { return v < 0 ? 0 : v >= n ? n - 1 : v; }
static int lum(const uint8_t *p) { return (77 * p[0] + 150 * p[1] + 29 * p[2]) >> 8; }
static int mul(int a, int b) { return a * b / 255; }
static int mix(int a, int b, int t) { return a + (b - a) * t / 256; }          /* t in 0..256 */
static int post(int c, int n) { return clamp8(c) * n / 256 * 255 / (n - 1); } /* n levels */
/* Colour dodge of a base value against the inverted blurred value: the pencil sketch core. */
static int dodge(int base, int blurred) { return blurred <= 0 ? 255 : clamp8(base * 255 / blurred); }

static unsigned hash(int x, int y)
{
    unsigned h = (unsigned)x * 374761393u + (unsigned)y * 668265263u;
    h = (h ^ (h >> 13)) * 1274126177u;
    return h ^ (h >> 16);
}

/* Grain in -amp..amp from a hash of the position. */
static int grain(int x, int y, int amp) { return (int)(hash(x, y) % (unsigned)(2 * amp + 1)) - amp; }

/* Separable Gaussian blur of the RGB channels in place, sigma = radius / 3, edges clamped. */
static void gauss(uint8_t *px, int w, int h, int radius)
{
    float k[64], sum = 0, sigma = radius / 3.0f;
    uint8_t *tmp = malloc((size_t)w * h * 4);
    int x, y, c, j;
    if (!tmp || radius < 1 || radius > 31) { free(tmp); return; }
    for (j = -radius; j <= radius; j++) sum += k[j + radius] = expf(-(j * j) / (2 * sigma * sigma));
    for (j = 0; j <= 2 * radius; j++) k[j] /= sum;
    memcpy(tmp, px, (size_t)w * h * 4);
    for (y = 0; y < h; y++)            /* horizontal: px -> tmp */
        for (x = 0; x < w; x++)
            for (c = 0; c < 3; c++) {
                float a = 0;
                for (j = -radius; j <= radius; j++) a += k[j + radius] * px[((size_t)y * w + clampi(x + j, w)) * 4 + c];
                tmp[((size_t)y * w + x) * 4 + c] = (uint8_t)(a + 0.5f);
            }
    for (y = 0; y < h; y++)            /* vertical: tmp -> px */
        for (x = 0; x < w; x++)
            for (c = 0; c < 3; c++) {
                float a = 0;
                for (j = -radius; j <= radius; j++) a += k[j + radius] * tmp[((size_t)clampi(y + j, h) * w + x) * 4 + c];
                px[((size_t)y * w + x) * 4 + c] = (uint8_t)(a + 0.5f);
            }
    free(tmp);
}

/* Sobel gradient magnitude of a grey image at (x, y), 0..255. */
static int sobel(const uint8_t *g, int w, int h, int x, int y)
{
#define G(dx, dy) g[(size_t)clampi(y + (dy), h) * w + clampi(x + (dx), w)]
    int gx = G(1, -1) + 2 * G(1, 0) + G(1, 1) - G(-1, -1) - 2 * G(-1, 0) - G(-1, 1);
    int gy = G(-1, 1) + 2 * G(0, 1) + G(1, 1) - G(-1, -1) - 2 * G(0, -1) - G(1, -1);
#undef G
    return clamp8((abs(gx) + abs(gy)) / 4);
}

/* Oil paint: average colour of the most frequent of 16 grey levels in a 7x7 window. */
static void oil(const uint8_t *src, const uint8_t *g, int w, int h, int x, int y, int *out)
{
    int cnt[16] = {0}, sum[16][3] = {{0}}, best = 0, dx, dy, c;
    for (dy = -3; dy <= 3; dy++)
        for (dx = -3; dx <= 3; dx++) {
            size_t j = (size_t)clampi(y + dy, h) * w + clampi(x + dx, w);
            int b = g[j] >> 4;
            cnt[b]++;
            for (c = 0; c < 3; c++) sum[b][c] += src[j * 4 + c];
        }
    for (c = 1; c < 16; c++) if (cnt[c] > cnt[best]) best = c;
    for (c = 0; c < 3; c++) out[c] = sum[best][c] / cnt[best];
}

/* 1 if (x, y) falls inside the halftone dot of its cell (grid rotated by deg) for ink 0..255. */
static int dot(int x, int y, float cell, float deg, int ink)
{
    float a = deg * PI / 180, u = (x * cosf(a) + y * sinf(a)) / cell, v = (y * cosf(a) - x * sinf(a)) / cell;
    float fu = u - floorf(u) - 0.5f, fv = v - floorf(v) - 0.5f, t = ink / 255.0f;
    return fu * fu + fv * fv < 0.5f * t * (0.4f + 0.6f * t);
}

/* Scale saturation around the grey level gr by f/256. */
static void saturate(int *o, int gr, int f)
{
    int c;
    for (c = 0; c < 3; c++) o[c] = clamp8(gr + (o[c] - gr) * f / 256);
}

/*
 * Apply effect number `effect` to px (w*h RGBA, in place). blur is the radius-15 Gaussian of
 * the same image or NULL (then one is computed here), tex is a same-size RGBA texture or NULL
 * (then a procedural paper grain is used). Alpha is kept; unknown effects leave px untouched.
 */
static void sketch(uint8_t *px, const uint8_t *blur, const uint8_t *tex, int w, int h, int effect)
{
    static const int known[] = {1, 2, 3, 6, 9, 10, 14, 15, 20, 21, 22, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37};
    size_t n = (size_t)w * h, i;
    uint8_t *src, *g, *bg, *own = NULL;
    int x, y, c, k, ok = 0, tm[3] = {238, 238, 238};

    if (w <= 0 || h <= 0) return;
    if (effect == 0) { gauss(px, w, h, 15); return; }
    for (k = 0; k < (int)(sizeof known / sizeof *known); k++) ok |= known[k] == effect;
    if (!ok) return;
    src = malloc(n * 4);
    g = malloc(n);
    bg = malloc(n);
    if (!blur && src) {
        if ((own = malloc(n * 4)) != NULL) { memcpy(own, px, n * 4); gauss(own, w, h, 15); }
        blur = own;
    }
    if (!src || !g || !bg || !blur) goto done;
    memcpy(src, px, n * 4);
    for (i = 0; i < n; i++) { g[i] = (uint8_t)lum(src + i * 4); bg[i] = (uint8_t)lum(blur + i * 4); }
    for (c = 0; tex && c < 3; c++) {   /* texture mean: some effects add t - tm, the pattern without its brightness */
        double sum = 0;
        for (i = 0; i < n; i++) sum += tex[i * 4 + c];
        tm[c] = (int)(sum / n);
    }

    for (y = 0; y < h; y++)
        for (x = 0; x < w; x++) {
            const uint8_t *s, *b;
            int o[3], t[3], gr, bgr, sk, v;
            float dx = (x - w / 2.0f) / (w / 2.0f), dy = (y - h / 2.0f) / (h / 2.0f);
            float d2 = (dx * dx + dy * dy) / 2;                       /* 0 centre .. 1 corners */
            i = (size_t)y * w + x;
            s = src + i * 4; b = blur + i * 4;
            gr = g[i]; bgr = bg[i]; sk = dodge(gr, bgr);
            for (c = 0; c < 3; c++) { o[c] = s[c]; t[c] = tex ? tex[i * 4 + c] : 238 + grain(x, y, 12); }
            switch (effect) {
            case 1:  /* texturized: muted colour + emboss relief, overlaid with the texture */
                v = 2 * (g[(size_t)clampi(y - 1, h) * w + clampi(x - 1, w)] - g[(size_t)clampi(y + 1, h) * w + clampi(x + 1, w)]);
                saturate(o, gr, 170);
                for (c = 0; c < 3; c++) o[c] = clamp8(o[c] + v + 2 * (t[c] - tm[c]));
                break;
            case 2:  /* bw_film: contrasty grey S-curve with film grain */
                v = clamp8((gr - 128) * 3 / 2 + 128 + grain(x, y, 18));
                for (c = 0; c < 3; c++) o[c] = mul(v, t[c]);
                break;
            case 3:  /* lightsketch: faint dodge sketch on paper */
                v = 255 - (255 - sk) / 2;
                for (c = 0; c < 3; c++) o[c] = mul(v, t[c]);
                break;
            case 6:  /* oldcomic: posterised sepia colour, black Sobel outlines */
                v = sobel(g, w, h, x, y) > 50 ? 40 : 255;
                k = post(gr, 4);
                o[0] = clamp8(k + 40); o[1] = clamp8(k + 15); o[2] = clamp8(k - 25);
                for (c = 0; c < 3; c++) o[c] = mul(mul(mix(o[c], s[c], 80), v), t[c]);
                break;
            case 9:  /* mono: sharpened (unsharp mask) grey */
                v = clamp8(gr + (gr - bgr) * 3 / 4);
                for (c = 0; c < 3; c++) o[c] = mul(v, t[c]);
                break;
            case 10: /* variation: sketch as a blue-to-cream duotone */
                o[0] = mix(30, 250, sk + 1); o[1] = mix(40, 235, sk + 1); o[2] = mix(110, 200, sk + 1);
                for (c = 0; c < 3; c++) o[c] = mul(o[c], t[c]);
                break;
            case 14: /* blur: sharp centre fading into the Gaussian towards the edges, soft glow */
                for (c = 0; c < 3; c++) {
                    v = mix(s[c], b[c], d2 * 2 > 1 ? 256 : (int)(d2 * 512));
                    o[c] = mix(v, 255 - mul(255 - v, 255 - b[c]), 90);
                }
                break;
            case 15: /* colorsketch: strong pencil lines over a 45% colour wash */
                for (c = 0; c < 3; c++) o[c] = mul(mul(mul(sk, sk), 255 - (255 - s[c]) * 9 / 20), t[c]);
                break;
            case 20: /* pencil: darkened dodge sketch with light graphite shading of the darks */
                v = mul(mul(sk, sk), 255 - (255 - gr) / 4);
                for (c = 0; c < 3; c++) o[c] = mul(v, t[c]);
                break;
            case 21: /* film: muted colour, lifted blacks, warm highlights / cool shadows, grain */
                saturate(o, gr, 180);
                v = grain(x, y, 8);
                o[0] += (gr - 128) / 6; o[2] -= (gr - 128) / 6;
                for (c = 0; c < 3; c++) o[c] = mul(clamp8(20 + o[c] * 7 / 8 + v), t[c]);
                break;
            case 22: /* newspaper: black halftone dots on a 45 degree screen */
                v = dot(x, y, 6, 45, 255 - gr) ? 25 : 245;
                for (c = 0; c < 3; c++) o[c] = mul(v, t[c]);
                break;
            case 26: /* magazine: vivid, contrasty, posterised colour */
                saturate(o, gr, 420);
                for (c = 0; c < 3; c++) o[c] = clamp8(post((o[c] - 128) * 6 / 5 + 128, 6) + t[c] - tm[c]);
                break;
            case 27: /* print: woodcut ink from an adaptive threshold against the blur */
                v = gr < bgr - 6 || gr < 60;
                o[0] = v ? 45 : 242; o[1] = v ? 32 : 232; o[2] = v ? 28 : 212;
                for (c = 0; c < 3; c++) o[c] = mul(o[c], t[c]);
                break;
            case 28: /* water_color: soft saturated light washes, darkened rims, paper grain */
                for (c = 0; c < 3; c++) o[c] = mix(s[c], b[c], 140);
                saturate(o, (gr + bgr) / 2, 350);
                for (c = 0; c < 3; c++) o[c] = mul(mul(255 - (255 - o[c]) * 4 / 5, 255 - (255 - sk) * 2 / 3), t[c]);
                break;
            case 29: /* oilpaint: 16-level mode filter overlaid with the canvas texture */
                oil(src, g, w, h, x, y, o);
                saturate(o, gr, 300);
                for (c = 0; c < 3; c++) o[c] = clamp8(o[c] + 2 * (t[c] - tm[c]));
                break;
            case 30: /* distort: sine-wave displacement */
                k = clampi(x + (int)(9 * sinf(y / 17.0f)), w);
                v = clampi(y + (int)(9 * cosf(x / 23.0f)), h);
                for (c = 0; c < 3; c++) o[c] = mul(src[((size_t)v * w + k) * 4 + c], t[c]);
                break;
            case 31: /* canvas: slightly softened colour on a woven weave */
                v = ((x & 4) ^ (y & 4)) ? 205 + 50 * abs((x & 3) - 2) / 2 : 205 + 50 * abs((y & 3) - 2) / 2;
                for (c = 0; c < 3; c++) o[c] = mul(mul(mix(s[c], b[c], 64), v + grain(x, y, 6) + 5), t[c]);
                break;
            case 32: /* old_movie: sepia, vignette, vertical scratches, heavy grain */
                v = clamp8((gr - 128) * 5 / 4 + 128 + grain(x, y, 22));
                if (hash(x / 2, 7) % 61 == 0 && hash(y / 40, x) % 3) v = 235;
                v = (int)(v * (1 - 0.75f * d2));
                o[0] = clamp8(v + 30); o[1] = clamp8(v + 8); o[2] = clamp8(v - 25);
                for (c = 0; c < 3; c++) o[c] = mul(o[c], t[c]);
                break;
            case 33: /* cartoon: flat posterised colour with thick black outlines */
                for (c = 0; c < 3; c++) o[c] = mix(s[c], b[c], 70);
                saturate(o, gr, 330);
                v = sobel(g, w, h, x, y) + sobel(g, w, h, x + 1, y + 1) > 110;
                for (c = 0; c < 3; c++) o[c] = v ? 15 : mul(post(o[c], 5), 255 - (255 - t[c]) / 2);
                break;
            case 34: /* febric: over-under thread weave with shaded threads */
                k = ((x / 6) + (y / 6)) & 1;
                v = 170 + (int)(85 * sinf(PI * ((k ? y : x) % 6 + 0.5f) / 6));
                for (c = 0; c < 3; c++) o[c] = clamp8(mul(s[c], v) + t[c] - tm[c]);
                break;
            case 35: /* dot_print: CMY colour halftone, one screen angle per ink */
                o[0] = dot(x, y, 8, 15, 255 - s[0]) ? 20 : 255;
                o[1] = dot(x, y, 8, 75, 255 - s[1]) ? 20 : 255;
                o[2] = dot(x, y, 8, 0, 255 - s[2]) ? 20 : 255;
                for (c = 0; c < 3; c++) o[c] = mul(o[c], t[c]);
                break;
            case 36: /* vintage: faded yellowed colour, lifted blacks, vignette */
                saturate(o, gr, 150);
                o[0] = 35 + o[0] * 4 / 5; o[1] = 25 + o[1] * 3 / 4; o[2] = 45 + o[2] * 11 / 20;
                for (c = 0; c < 3; c++) o[c] = mul((int)(o[c] * (1 - 0.5f * d2)), t[c]);
                break;
            case 37: /* colordraw: per-channel dodge lines with diagonal hatching in the darks */
                v = (x + y) % 5 == 0 ? 255 - (255 - bgr) * 2 / 3 : 255;
                for (c = 0; c < 3; c++) o[c] = mul(mul(dodge(s[c], b[c]), v), t[c]);
                break;
            }
            for (c = 0; c < 3; c++) px[i * 4 + c] = (uint8_t)clamp8(o[c]);
        }
done:
    free(src); free(g); free(bg); free(own);
}

/* ---- JNI glue: pixels via Bitmap.copyPixelsToBuffer / copyPixelsFromBuffer ---- */

static int failed(JNIEnv *env) { return (*env)->ExceptionCheck(env) == JNI_TRUE; }

/* Reads bmp into a malloc'd RGBA buffer; returns NULL (maybe with a pending exception) on failure. */
static uint8_t *read_pixels(JNIEnv *env, jobject bmp, int *w, int *h)
{
    jclass cls = (*env)->GetObjectClass(env, bmp);
    jmethodID gw = (*env)->GetMethodID(env, cls, "getWidth", "()I");
    jmethodID gh = gw ? (*env)->GetMethodID(env, cls, "getHeight", "()I") : NULL;
    jmethodID cp = gh ? (*env)->GetMethodID(env, cls, "copyPixelsToBuffer", "(Ljava/nio/Buffer;)V") : NULL;
    uint8_t *px = NULL;
    jobject buf;
    (*env)->DeleteLocalRef(env, cls);
    if (!cp) return NULL;
    *w = (*env)->CallIntMethod(env, bmp, gw);
    if (failed(env)) return NULL;
    *h = (*env)->CallIntMethod(env, bmp, gh);
    if (failed(env) || *w <= 0 || *h <= 0) return NULL;
    if (!(px = malloc((size_t)*w * *h * 4))) return NULL;
    buf = (*env)->NewDirectByteBuffer(env, px, (jlong)*w * *h * 4);
    if (buf) (*env)->CallVoidMethod(env, bmp, cp, buf);
    if (!buf || failed(env)) { free(px); px = NULL; }
    if (buf) (*env)->DeleteLocalRef(env, buf);
    return px;
}

static void write_pixels(JNIEnv *env, jobject bmp, uint8_t *px, int w, int h)
{
    jclass cls = (*env)->GetObjectClass(env, bmp);
    jmethodID cp = (*env)->GetMethodID(env, cls, "copyPixelsFromBuffer", "(Ljava/nio/Buffer;)V");
    jobject buf = cp ? (*env)->NewDirectByteBuffer(env, px, (jlong)w * h * 4) : NULL;
    (*env)->DeleteLocalRef(env, cls);
    if (!buf) return;
    (*env)->CallVoidMethod(env, bmp, cp, buf);
    (*env)->DeleteLocalRef(env, buf);
}

/* 1 when the runtime keeps ARGB_8888 as B G R A, 0 for R G B A; -1 until a probe pixel tells. */
static int bgra = -1;

static void probe_order(JNIEnv *env, jobject bmp)
{
    jclass cls = (*env)->GetObjectClass(env, bmp);
    jmethodID cfg = (*env)->GetMethodID(env, cls, "getConfig", "()Landroid/graphics/Bitmap$Config;");
    jmethodID make = (*env)->GetStaticMethodID(env, cls, "createBitmap",
                                               "(IILandroid/graphics/Bitmap$Config;)Landroid/graphics/Bitmap;");
    jmethodID set = (*env)->GetMethodID(env, cls, "setPixel", "(III)V");
    jobject conf = (cfg && make && set) ? (*env)->CallObjectMethod(env, bmp, cfg) : NULL;
    jobject probe = conf ? (*env)->CallStaticObjectMethod(env, cls, make, 1, 1, conf) : NULL;
    int w, h;
    uint8_t *px;
    if (probe) (*env)->CallVoidMethod(env, probe, set, 0, 0, (jint)0xFFFF0000);
    if (probe && !failed(env) && (px = read_pixels(env, probe, &w, &h))) { bgra = px[2] == 255; free(px); }
    (*env)->DeleteLocalRef(env, cls);
    if (conf) (*env)->DeleteLocalRef(env, conf);
    if (probe) (*env)->DeleteLocalRef(env, probe);
}

static void swap_rb(uint8_t *px, int n)
{
    uint8_t t;
    for (; px && bgra == 1 && n-- > 0; px += 4) { t = px[0]; px[0] = px[2]; px[2] = t; }
}

/* Reads an optional same-size companion bitmap; NULL if absent, mismatched or unreadable. */
static uint8_t *read_companion(JNIEnv *env, jobject bmp, int w, int h)
{
    int cw = 0, ch = 0;
    uint8_t *px = bmp ? read_pixels(env, bmp, &cw, &ch) : NULL;
    if (px && (cw != w || ch != h)) { free(px); px = NULL; }
    return px;
}

static void process(JNIEnv *env, jobject bitmap, jobject blurred, jobject texture, jint effect, jint useTex)
{
    int w = 0, h = 0;
    uint8_t *px, *blur = NULL, *tex = NULL;
    if (bitmap && bgra < 0) probe_order(env, bitmap);
    if (!bitmap || failed(env) || !(px = read_pixels(env, bitmap, &w, &h))) return;
    blur = read_companion(env, blurred, w, h);
    if (!failed(env) && useTex) tex = read_companion(env, texture, w, h);
    if (!failed(env)) {
        swap_rb(px, w * h); swap_rb(blur, w * h); swap_rb(tex, w * h);
        sketch(px, blur, tex, w, h, effect);
        swap_rb(px, w * h);
        write_pixels(env, bitmap, px, w, h);
    }
    free(px); free(blur); free(tex);
}

JNIEXPORT void JNICALL Java_com_example_sketchesndkimplementation_NdkSketchProcess_applySketchEffect(
    JNIEnv *env, jobject self, jobject bitmap, jobject texture, jint effectNo, jint useTex)
{
    (void)self;
    process(env, bitmap, NULL, texture, effectNo, useTex);
}

JNIEXPORT void JNICALL Java_com_example_sketchesndkimplementation_NdkSketchProcess_applySketchEffectWithGauss(
    JNIEnv *env, jobject self, jobject bitmap, jobject blurred, jobject texture, jint effectNo, jint useTex)
{
    (void)self;
    process(env, bitmap, blurred, texture, effectNo, useTex);
}
