/*
 * bam.c - a stand-in for the native BAMarray analysis library "bam", written
 * for this project because the real library is not available. It is not the
 * product's analysis: its statistics follow the small rule stated here.
 *
 * Entry point: Native.jBam(base, groupOfChip[], baseline, chips, genes, groups,
 * clusters, data[], burnIn, kept, seed, variance), the order used by
 * BushSucksRunner.runAnalysis. Gene j on chip i is data[i*genes + j]; groups
 * are 1-based; baseline 0 means none; the seed arrives negated; variance 0
 * means a pooled variance, 1 a variance per group. The w compared groups are
 * all groups without a baseline, else the non-baseline groups in order.
 *
 * Rule, per gene:
 *  - s_k = sample standard deviation of group k; pooled variance
 *    sp2 = sum (n_k - 1) s_k^2 / (chips - groups), with df = chips - groups.
 *  - No baseline: d = mean_k, se = sqrt(V_k / n_k) (one-sample, against 0).
 *    Baseline b:  d = mean_k - mean_b, se = sqrt(V_k / n_k + V_b / n_b).
 *    V = sp2 (variance 0) or s_k^2 (variance 1; df n_k - 1, or Welch's df
 *    against a baseline). t = d / se, and t = 0 when se is 0.
 *  - Each t becomes a normal score z = sign(t) sqrt(df ln(1 + t^2 / df)), so
 *    null genes are roughly N(0, 1) whatever the replicate count.
 *  - Per compared group, a Gibbs sampler over all genes fits
 *    z = beta + N(0, 1), beta ~ (1 - p) N(0, 0.01) + p N(0, v) (narrow and
 *    wide components), p ~ Beta(1, 1), v ~ InvGamma(1, 1) floored at 4;
 *    burn-in and kept sweeps as passed, random numbers seeded from the seed.
 *    Zcut = mean of the kept beta draws, posterior variance = their variance;
 *    flag = sign(Zcut) when the gene sat in the wide component in more than
 *    half of the kept sweeps, else 0.
 *  - kHat = the cluster count passed, or 1 + floor(log10(genes)) when
 *    automatic, at most the gene count. Genes sorted by pooled standard
 *    deviation split into kHat equal runs; column c of the cluster file holds
 *    run c's standard deviations at percentiles 1/98 .. 97/98 (interpolated).
 *
 * Output files (numbers separated by single spaces, '.' decimal point):
 *  base.bamoutput   a line per gene: w Zcut, w posterior variances, w flags
 *  base.dataoutput  a line per gene: the groups' s_k (with a baseline: the
 *                   compared groups, then the baseline), w d, w se, w t
 *  base.clusoutput  97 lines of kHat numbers; kHat goes to setkHatValue
 * Returns false on input it cannot use (a group with fewer than two chips,
 * nothing to compare, bad counts or non-finite values) or when a Java
 * callback leaves an exception pending.
 */
#include <jni.h>
#include <locale.h>
#include <math.h>
#include <stdarg.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define NARROW 0.01   /* variance of the narrow component (noise is 1) */
#define WIDE_MIN 4.0  /* floor of the wide component's variance */
#define STEPS 40      /* progress updates during sampling */
#define NPCT 97       /* lines of the cluster file */

/* ---- Java callbacks (static methods of Native) ---- */

typedef struct {
    JNIEnv *env;
    jclass cls;
    jmethodID text, indet, max, value, log, khat;
    long long done, total;
    int shown;
} Ui;

static int call_int(Ui *u, jmethodID m, int v)
{
    (*u->env)->CallStaticVoidMethod(u->env, u->cls, m, (jint)v);
    return !(*u->env)->ExceptionCheck(u->env);
}

static int call_str(Ui *u, jmethodID m, const char *fmt, ...)
{
    char buf[512];
    va_list ap;
    va_start(ap, fmt);
    vsnprintf(buf, sizeof buf, fmt, ap);
    va_end(ap);
    jstring s = (*u->env)->NewStringUTF(u->env, buf);
    if (!s) return 0;
    (*u->env)->CallStaticVoidMethod(u->env, u->cls, m, s);
    (*u->env)->DeleteLocalRef(u->env, s);
    return !(*u->env)->ExceptionCheck(u->env);
}

static int tick(Ui *u)  /* one sweep done; report every 1/STEPS of the work */
{
    int v = (int)(++u->done * STEPS / u->total);
    if (v == u->shown) return 1;
    u->shown = v;
    return call_int(u, u->value, v);
}

/* ---- random numbers: splitmix64 ---- */

static double unif(uint64_t *s)  /* in (0, 1) */
{
    uint64_t z = (*s += 0x9E3779B97F4A7C15ULL);
    z = (z ^ (z >> 30)) * 0xBF58476D1CE4E5B9ULL;
    z = (z ^ (z >> 27)) * 0x94D049BB133111EBULL;
    z ^= z >> 31;
    return ((double)(z >> 11) + 0.5) / 9007199254740992.0;
}

static double gauss(uint64_t *s)
{
    double r = sqrt(-2.0 * log(unif(s)));
    return r * cos(6.283185307179586 * unif(s));
}

static double gam(uint64_t *s, double a)  /* Gamma(a, 1), a >= 1 (Marsaglia-Tsang) */
{
    double d = a - 1.0 / 3.0, c = 1.0 / sqrt(9.0 * d);
    for (;;) {
        double x = gauss(s), v = 1.0 + c * x;
        if (v <= 0) continue;
        v = v * v * v;
        if (log(unif(s)) < 0.5 * x * x + d - d * v + d * log(v)) return d * v;
    }
}

/* ---- the mixture sampler for one compared group ---- */

static int sample(Ui *u, uint64_t *rng, const double *z, int G, int burn, int keep,
                  double *zcut, double *pvar, double *flag)
{
    double *s1 = calloc(G, sizeof *s1), *s2 = calloc(G, sizeof *s2);
    int *nw = calloc(G, sizeof *nw), n1 = 0, ok = 1;
    if (!s1 || !s2 || !nw) { free(s1); free(s2); free(nw); return 0; }

    for (int j = 0; j < G; j++) n1 += fabs(z[j]) > 2.0;
    double p = (n1 + 1.0) / (G + 2.0), v = 10.0;

    for (long long it = 0; ok && it < (long long)burn + keep; it++) {
        /* log odds of wide vs narrow for z, with beta integrated out */
        double lo = log(p / (1 - p)) - 0.5 * log((1 + v) / (1 + NARROW));
        double q = 0.5 * (1 / (1 + NARROW) - 1 / (1 + v)), ss = 0;
        n1 = 0;
        for (int j = 0; j < G; j++) {
            int w = unif(rng) * (1 + exp(-(lo + q * z[j] * z[j]))) < 1;
            double f = (w ? v : NARROW) / (1 + (w ? v : NARROW));
            double b = f * z[j] + sqrt(f) * gauss(rng);
            if (w) { n1++; ss += b * b; }
            if (it >= burn) { s1[j] += b; s2[j] += b * b; nw[j] += w; }
        }
        double ga = gam(rng, 1.0 + n1), gb = gam(rng, 1.0 + G - n1);
        p = ga / (ga + gb);
        v = (1.0 + ss / 2) / gam(rng, 1.0 + n1 / 2.0);
        if (v < WIDE_MIN) v = WIDE_MIN;
        ok = tick(u);
    }
    for (int j = 0; ok && j < G; j++) {
        double m = s1[j] / keep, var = s2[j] / keep - m * m;
        zcut[j] = m;
        pvar[j] = var > 0 ? var : 0;
        flag[j] = 2LL * nw[j] > keep ? (m > 0) - (m < 0) : 0;
    }
    free(s1); free(s2); free(nw);
    return ok;
}

/* ---- output ---- */

static FILE *open_out(const char *base, const char *ext)
{
    char *path = malloc(strlen(base) + strlen(ext) + 2);
    if (!path) return NULL;
    sprintf(path, "%s.%s", base, ext);
    FILE *f = fopen(path, "w");
    free(path);
    return f;
}

static int put_row(FILE *f, const double *x, int n)  /* fails on non-finite values */
{
    for (int i = 0; i < n; i++)
        if (!isfinite(x[i]) || fprintf(f, i ? " %.7g" : "%.7g", x[i]) < 0) return 0;
    return fputc('\n', f) != EOF;
}

static int close_out(FILE *f, int ok)
{
    if (!f) return 0;
    return (fclose(f) == 0) && ok;
}

static int cmp_double(const void *a, const void *b)
{
    double x = *(const double *)a, y = *(const double *)b;
    return (x > y) - (x < y);
}

/* ---- the analysis ---- */

static jboolean run(Ui *u, const char *base, const jint *grp, int base_g, int n, int G, int K,
                    int clusters, const jdouble *x, int burn, int keep, int seed, int variance)
{
    int w = base_g ? K - 1 : K, ok = 0, khat, *cnt = calloc(K, sizeof *cnt), *ord = malloc(K * sizeof *ord);
    size_t KG = (size_t)K * G, WG = (size_t)(w > 0 ? w : 1) * G;
    double *mean = calloc(KG, sizeof *mean), *var = calloc(KG, sizeof *var);
    double *d = malloc(WG * sizeof *d), *se = malloc(WG * sizeof *se), *t = malloc(WG * sizeof *t);
    double *z = malloc(WG * sizeof *z), *zc = malloc(WG * sizeof *zc), *pv = malloc(WG * sizeof *pv);
    double *fl = malloc(WG * sizeof *fl), *psd = malloc(G * sizeof *psd);
    double *row = malloc((3 * (size_t)K + 99) * sizeof *row);  /* a file row */
    uint64_t rng = (uint64_t)(-(int64_t)seed);
    FILE *f = NULL;

    if (!cnt || !ord || !mean || !var || !d || !se || !t || !z || !zc || !pv || !fl || !psd || !row) {
        call_str(u, u->log, "bam: out of memory");
        goto done;
    }

    /* check the input */
    for (int i = 0; i < n; i++) {
        if (grp[i] < 1 || grp[i] > K) {
            call_str(u, u->log, "bam: chip %d has group %d, outside 1..%d", i + 1, (int)grp[i], K);
            goto done;
        }
        cnt[grp[i] - 1]++;
    }
    for (int k = 0; k < K; k++)
        if (cnt[k] < 2) {
            call_str(u, u->log, "bam: group %d has %d chip(s); at least two are needed", k + 1, cnt[k]);
            goto done;
        }
    if (w < 1) {
        call_str(u, u->log, "bam: nothing to compare (one group, and it is the baseline)");
        goto done;
    }
    for (size_t i = 0; i < (size_t)n * G; i++)
        if (!isfinite(x[i])) {
            call_str(u, u->log, "bam: non-finite value for gene %d on chip %d",
                     (int)(i % G) + 1, (int)(i / G) + 1);
            goto done;
        }
    for (int k = 0, c = 0; k < K; k++)  /* compared groups in order, then the baseline */
        if (k + 1 != base_g) ord[c++] = k;
    if (base_g) ord[K - 1] = base_g - 1;

    if (!call_str(u, u->log, "bam stand-in: %d genes, %d chips, %d groups, baseline %d, %s variance, "
                  "%d burn-in + %d kept sweeps, seed %d", G, n, K, base_g,
                  variance ? "per-group" : "pooled", burn, keep, -seed)
        || !call_str(u, u->text, "BAM: computing gene statistics ...")
        || !call_int(u, u->indet, 0))
        goto done;

    /* group means and variances, gene-contiguous per group */
    for (int i = 0; i < n; i++)
        for (int j = 0; j < G; j++) mean[(size_t)(grp[i] - 1) * G + j] += x[(size_t)i * G + j];
    for (size_t q = 0; q < KG; q++) mean[q] /= cnt[q / G];
    for (int i = 0; i < n; i++)
        for (int j = 0; j < G; j++) {
            size_t q = (size_t)(grp[i] - 1) * G + j;
            double e = x[(size_t)i * G + j] - mean[q];
            var[q] += e * e;
        }
    for (size_t q = 0; q < KG; q++) var[q] /= cnt[q / G] - 1;

    /* differences, standard errors, t and normal scores */
    for (int j = 0; j < G; j++) {
        double sp2 = 0, dfp = n - K;
        for (int k = 0; k < K; k++) sp2 += (cnt[k] - 1) * var[(size_t)k * G + j];
        sp2 /= dfp;
        psd[j] = sqrt(sp2);
        for (int c = 0; c < w; c++) {
            int k = ord[c], b = base_g - 1;
            double vk = variance ? var[(size_t)k * G + j] : sp2, a = vk / cnt[k], df = variance ? cnt[k] - 1 : dfp;
            double dd = mean[(size_t)k * G + j], s2 = a;
            if (base_g) {
                double vb = variance ? var[(size_t)b * G + j] : sp2, bb = vb / cnt[b];
                double den = a * a / (cnt[k] - 1) + bb * bb / (cnt[b] - 1);
                dd -= mean[(size_t)b * G + j];
                s2 = a + bb;
                if (variance) df = den > 0 ? s2 * s2 / den : cnt[k] + cnt[b] - 2;
            }
            size_t q = (size_t)c * G + j;
            d[q] = dd;
            se[q] = sqrt(s2);
            t[q] = se[q] > 0 ? dd / se[q] : 0;
            z[q] = (t[q] < 0 ? -1 : 1) * sqrt(df * log1p(t[q] * t[q] / df));
        }
    }

    /* the sampler, one compared group at a time */
    u->done = 0; u->total = w * ((long long)burn + keep); u->shown = -1;
    if (!call_int(u, u->indet, 1) || !call_int(u, u->max, STEPS) || !call_int(u, u->value, 0)) goto done;
    for (int c = 0; c < w; c++) {
        size_t o = (size_t)c * G;
        int up = 0, down = 0;
        if (!call_str(u, u->text, "BAM: sampling group %d (%d of %d) ...", ord[c] + 1, c + 1, w)
            || !sample(u, &rng, z + o, G, burn, keep, zc + o, pv + o, fl + o))
            goto done;
        for (int j = 0; j < G; j++) { up += fl[o + j] > 0; down += fl[o + j] < 0; }
        if (!call_str(u, u->log, "bam: group %d: flagged %d up, %d down, of %d genes", ord[c] + 1, up, down, G))
            goto done;
    }

    /* the gene files */
    if (!call_str(u, u->text, "BAM: writing results ...") || !call_int(u, u->indet, 0)) goto done;
    f = open_out(base, "bamoutput");
    ok = f != NULL;
    for (int j = 0; ok && j < G; j++) {
        for (int c = 0; c < w; c++) {
            row[c] = zc[(size_t)c * G + j];
            row[w + c] = pv[(size_t)c * G + j];
            row[2 * w + c] = fl[(size_t)c * G + j];
        }
        ok = put_row(f, row, 3 * w);
    }
    ok = close_out(f, ok);
    f = ok ? open_out(base, "dataoutput") : NULL;
    ok = f != NULL;
    for (int j = 0; ok && j < G; j++) {
        for (int k = 0; k < K; k++) row[k] = sqrt(var[(size_t)ord[k] * G + j]);
        for (int c = 0; c < w; c++) {
            size_t q = (size_t)c * G + j;
            row[K + c] = d[q];
            row[K + w + c] = se[q];
            row[K + 2 * w + c] = t[q];
        }
        ok = put_row(f, row, K + 3 * w);
    }
    ok = close_out(f, ok);

    /* the cluster file: kHat runs of genes sorted by pooled sd */
    khat = clusters > 0 ? clusters : 1 + (int)log10((double)G);
    if (khat > G) khat = G;
    if (khat > 99) khat = 99;
    qsort(psd, G, sizeof *psd, cmp_double);
    f = ok ? open_out(base, "clusoutput") : NULL;
    ok = f != NULL;
    for (int i = 0; ok && i < NPCT; i++) {
        for (int c = 0; c < khat; c++) {
            size_t lo = (size_t)c * G / khat, m = (size_t)(c + 1) * G / khat - lo;
            double pos = (i + 1.0) / (NPCT + 1.0) * (m - 1), fr = pos - floor(pos);
            size_t a = lo + (size_t)pos, b = a + (fr > 0 ? 1 : 0);
            row[c] = psd[a] + fr * (psd[b] - psd[a]);
        }
        ok = put_row(f, row, khat);
    }
    ok = close_out(f, ok);
    f = NULL;
    if (!ok) {
        call_str(u, u->log, "bam: could not write the output files at %s", base);
        goto done;
    }
    ok = call_str(u, u->log, "bam: kHat = %d (cluster count asked: %d, -1 = automatic); "
                  "wrote %s.bamoutput, .dataoutput, .clusoutput", khat, clusters, base)
         && call_int(u, u->khat, khat);

done:
    free(cnt); free(ord); free(mean); free(var); free(d); free(se); free(t);
    free(z); free(zc); free(pv); free(fl); free(psd); free(row);
    return ok ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL
Java_edu_fennotor_bam_console_Native_jBam(JNIEnv *env, jobject self, jstring jbase, jintArray jgrp,
                                          jint base_g, jint n, jint G, jint K, jint clusters,
                                          jdoubleArray jx, jint burn, jint keep, jint seed, jint variance)
{
    Ui ui = { .env = env, .cls = (*env)->GetObjectClass(env, self) };
    jboolean res = JNI_FALSE;
    const char *base = NULL;
    jint *grp = NULL;
    jdouble *x = NULL;

    if (!(ui.text = (*env)->GetStaticMethodID(env, ui.cls, "setInfoBarText", "(Ljava/lang/String;)V"))
        || !(ui.indet = (*env)->GetStaticMethodID(env, ui.cls, "setInfoBarIndeterminate", "(I)V"))
        || !(ui.max = (*env)->GetStaticMethodID(env, ui.cls, "setInfoBarMaximum", "(I)V"))
        || !(ui.value = (*env)->GetStaticMethodID(env, ui.cls, "setInfoBarValue", "(I)V"))
        || !(ui.log = (*env)->GetStaticMethodID(env, ui.cls, "logMessage", "(Ljava/lang/String;)V"))
        || !(ui.khat = (*env)->GetStaticMethodID(env, ui.cls, "setkHatValue", "(I)V")))
        return JNI_FALSE;  /* NoSuchMethodError is pending */

    if (!jbase || !jgrp || !jx || n < 1 || G < 1 || K < 1 || base_g < 0 || base_g > K
        || (clusters != -1 && (clusters < 1 || clusters > 99)) || burn < 0 || keep < 1
        || variance < 0 || variance > 1 || (*env)->GetArrayLength(env, jgrp) < n
        || (*env)->GetArrayLength(env, jx) / n < G) {
        call_str(&ui, ui.log, "bam: unusable arguments (chips %d, genes %d, groups %d, baseline %d, "
                 "clusters %d, iterations %d + %d, variance %d)",
                 n, G, K, base_g, clusters, burn, keep, variance);
        return JNI_FALSE;
    }

    /* '.' as the decimal point in everything this thread prints, whatever the JVM's locale */
    locale_t cloc = newlocale(LC_NUMERIC_MASK, "C", (locale_t)0);
    locale_t old = cloc ? uselocale(cloc) : (locale_t)0;
    if (!cloc) return JNI_FALSE;

    base = (*env)->GetStringUTFChars(env, jbase, NULL);
    grp = (*env)->GetIntArrayElements(env, jgrp, NULL);
    x = (*env)->GetDoubleArrayElements(env, jx, NULL);
    if (base && grp && x)
        res = run(&ui, base, grp, base_g, n, G, K, clusters, x, burn, keep, seed, variance);

    if (x) (*env)->ReleaseDoubleArrayElements(env, jx, x, JNI_ABORT);
    if (grp) (*env)->ReleaseIntArrayElements(env, jgrp, grp, JNI_ABORT);
    if (base) (*env)->ReleaseStringUTFChars(env, jbase, base);
    uselocale(old);
    freelocale(cloc);
    return res;
}
