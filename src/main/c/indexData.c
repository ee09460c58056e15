/* indexData-lib: JNI scoring and level rules for zalvotia.net.cn.toothbrushlibrary.utils.IndexData,
 * matching the Java rules in Config (time 40, evenness 30, scope 30 points). */
#include <jni.h>

#define FN(name) JNICALL Java_zalvotia_net_cn_toothbrushlibrary_utils_IndexData_##name

/* Time score out of 40: <= 20% of standard -> 0, < 90% -> proportional, else 40. */
JNIEXPORT jint FN(getTimeScore)(JNIEnv *env, jclass cls, jint value, jint standard) {
    if (value <= 0.2 * standard) return 0;
    if (value < 0.9 * standard) return (jint) ((double) value / standard * 40);
    return 40;
}

/* Scope score out of 30 on scale = time/standard; `level` is accepted and not used. */
JNIEXPORT jint FN(getScopeScore)(JNIEnv *env, jclass cls, jint level, jint time, jint standard) {
    double scale = time / (double) standard;
    if (!(scale > 0.2)) return 0; /* also 0 for NaN (0/0), as Java's (int) NaN */
    if (scale >= 0.9) return 30;
    return (jint) (scale * 30);
}

/* Evenness score out of 30 from |left-right| (avegrage) over their mean (standard); standard <= 0 -> 0. */
JNIEXPORT jint FN(getEvennessScore)(JNIEnv *env, jclass cls, jint avegrage, jint standard) {
    if (standard <= 0) return 0;
    double i = avegrage / (double) standard;
    if (i >= 0.95) return 0;
    if (i <= 0.1) return 30;
    return (jint) (30 * (1 - i));
}

/* Total-time level 0..3 with thresholds at 50%, 70% and 90% of standard. */
JNIEXPORT jint FN(getTotalTimeLevel)(JNIEnv *env, jclass cls, jint timeOut, jint standard) {
    if (timeOut <= 0.5 * standard) return 0;
    if (timeOut < 0.7 * standard) return 1;
    if (timeOut < 0.9 * standard) return 2;
    return 3;
}

/* Scope level: <= 10 -> 0, 11..20 -> 1, above 20 -> 2. */
JNIEXPORT jint FN(getScopeLevel)(JNIEnv *env, jclass cls, jint scope) {
    return scope <= 10 ? 0 : scope <= 20 ? 1 : 2;
}

/* Evenness level: same bands as the scope level. */
JNIEXPORT jint FN(getEvennessLevel)(JNIEnv *env, jclass cls, jint scope) {
    return scope <= 10 ? 0 : scope <= 20 ? 1 : 2;
}
