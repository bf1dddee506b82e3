/*
 * drikastro: the astronomy engine behind DANativeInterface.
 *
 * It answers two queries, each a DAInputData string of "key=value" fields joined by '|':
 *  - getSunriseMoment: the local sunrise of input-date, "HH:MM:SS".
 *  - getDainikMuhurtaSlots (service-name=gowri-panchangam): the 16 periods "START-END|CODE|FLAG",
 *    8 from sunrise to sunset of input-date and 8 from that sunset to the next sunrise.
 *
 * The sun is placed with the usual low-precision solar formulas (declination and equation of time),
 * good to about a minute. Local time comes from java.util.TimeZone, called back over JNI, so the
 * daylight saving of the Olson zone is followed without zone data of our own.
 */
#include <jni.h>
#include <math.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

#define DA_RAD (M_PI / 180.0)
#define DA_SECS_PER_DAY 86400LL
#define DA_PERIODS_PER_HALF 8

/* Horizon altitudes of the sun's centre: the disc's centre on the horizon (refraction only), and
 * its upper limb on the horizon. */
#define DA_H0_MIDDLE_LIMB (-0.5667)
#define DA_H0_EDGES (-0.8333)

typedef struct {
    char service[40];
    char snapshot[40];
    char timeFormat[40];
    char olsonTz[80];
    double latitude;
    double longitude;
    int day, month, year;
} DAQuery;

typedef struct {
    JNIEnv *env;
    jobject timeZone;
    jmethodID getOffset;
} DAZone;

/* Days from 1970-01-01 to a proleptic Gregorian date. */
static long long days_from_civil(long long y, int m, int d)
{
    y -= m <= 2;
    long long era = (y >= 0 ? y : y - 399) / 400;
    long long yoe = y - era * 400;
    long long doy = (153 * (m + (m > 2 ? -3 : 9)) + 2) / 5 + d - 1;
    long long doe = yoe * 365 + yoe / 4 - yoe / 100 + doy;
    return era * 146097 + doe - 719468;
}

static void parse_query(const char *input, DAQuery *q)
{
    memset(q, 0, sizeof(*q));
    char *copy = strdup(input);
    char *save = NULL;
    for (char *field = strtok_r(copy, "|", &save); field; field = strtok_r(NULL, "|", &save)) {
        char *value = strchr(field, '=');
        if (!value) {
            continue;
        }
        *value++ = '\0';
        if (!strcmp(field, "service-name")) {
            snprintf(q->service, sizeof(q->service), "%s", value);
        } else if (!strcmp(field, "sunrise-snapshot")) {
            snprintf(q->snapshot, sizeof(q->snapshot), "%s", value);
        } else if (!strcmp(field, "time-format")) {
            snprintf(q->timeFormat, sizeof(q->timeFormat), "%s", value);
        } else if (!strcmp(field, "geo-data")) {
            double altitude;
            sscanf(value, "%lf;%lf;%lf;%79s", &q->latitude, &q->longitude, &altitude, q->olsonTz);
        } else if (!strcmp(field, "input-date")) {
            sscanf(value, "%d/%d/%d", &q->day, &q->month, &q->year);
        }
    }
    free(copy);
}

/* Offset of the zone from UTC, in seconds, at a UTC moment. */
static long long zone_offset(const DAZone *zone, long long utcSecs)
{
    jint millis = (*zone->env)->CallIntMethod(zone->env, zone->timeZone, zone->getOffset,
                                              (jlong) (utcSecs * 1000LL));
    return millis / 1000;
}

/* Declination (radians) and equation of time (minutes) of the sun at a UTC moment. */
static void sun_position(double utcSecs, double *declination, double *eqTimeMins)
{
    double jd = utcSecs / 86400.0 + 2440587.5;
    double t = (jd - 2451545.0) / 36525.0;
    double l0 = fmod(280.46646 + t * (36000.76983 + t * 0.0003032), 360.0) * DA_RAD;
    double m = (357.52911 + t * (35999.05029 - 0.0001537 * t)) * DA_RAD;
    double e = 0.016708634 - t * (0.000042037 + 0.0000001267 * t);
    double c = sin(m) * (1.914602 - t * (0.004817 + 0.000014 * t))
             + sin(2 * m) * (0.019993 - 0.000101 * t) + sin(3 * m) * 0.000289;
    double omega = (125.04 - 1934.136 * t) * DA_RAD;
    double lambda = l0 + (c - 0.00569 - 0.00478 * sin(omega)) * DA_RAD;
    double eps0 = 23.0 + (26.0 + (21.448 - t * (46.815 + t * (0.00059 - t * 0.001813))) / 60.0) / 60.0;
    double eps = (eps0 + 0.00256 * cos(omega)) * DA_RAD;
    double y = tan(eps / 2) * tan(eps / 2);

    *declination = asin(sin(eps) * sin(lambda));
    *eqTimeMins = 4.0 / DA_RAD * (y * sin(2 * l0) - 2 * e * sin(m) + 4 * e * y * sin(m) * cos(2 * l0)
                                  - 0.5 * y * y * sin(4 * l0) - 1.25 * e * e * sin(2 * m));
}

/*
 * Sunrise (direction -1) or sunset (+1) of the civil day civilDay (days from 1970-01-01) at the
 * place, as whole UTC seconds.
 */
static long long sun_event(const DAQuery *q, const DAZone *zone, long long civilDay, double h0,
                           int direction)
{
    /* Base the computation on the UTC day whose solar noon is nearest to the local civil noon. */
    long long localNoon = civilDay * DA_SECS_PER_DAY + DA_SECS_PER_DAY / 2;
    localNoon -= zone_offset(zone, localNoon);
    long long base = 0;
    double bestGap = 0;
    for (int k = -1; k <= 1; k++) {
        long long candidate = (civilDay + k) * DA_SECS_PER_DAY;
        double gap = fabs(candidate + (720.0 - 4.0 * q->longitude) * 60.0 - localNoon);
        if (k == -1 || gap < bestGap) {
            bestGap = gap;
            base = candidate;
        }
    }

    double latitude = q->latitude * DA_RAD;
    double event = base + (720.0 - 4.0 * q->longitude) * 60.0;
    for (int i = 0; i < 4; i++) {
        double declination, eqTime;
        sun_position(event, &declination, &eqTime);
        double cosH = (sin(h0 * DA_RAD) - sin(latitude) * sin(declination))
                    / (cos(latitude) * cos(declination));
        cosH = cosH > 1.0 ? 1.0 : (cosH < -1.0 ? -1.0 : cosH);
        double hourAngleDeg = acos(cosH) / DA_RAD;
        event = base + (720.0 - 4.0 * q->longitude - eqTime + direction * 4.0 * hourAngleDeg) * 60.0;
    }
    return (long long) floor(event + 0.5);
}

/* Writes a moment in the query's time format. */
static void format_moment(const DAQuery *q, const DAZone *zone, long long utcSecs, const char *format,
                          char *out, size_t outSize)
{
    struct tm parts;
    time_t moment = (time_t) utcSecs;

    if (!strcmp(format, "yyyymmdd-hhmmss-uni")) {
        gmtime_r(&moment, &parts);
        snprintf(out, outSize, "%04d/%02d/%02d %02d:%02d:%02d", parts.tm_year + 1900,
                 parts.tm_mon + 1, parts.tm_mday, parts.tm_hour, parts.tm_min, parts.tm_sec);
        return;
    }

    moment = (time_t) (utcSecs + zone_offset(zone, utcSecs));
    gmtime_r(&moment, &parts);
    if (!strcmp(format, "hhmmss")) {
        snprintf(out, outSize, "%02d:%02d:%02d", parts.tm_hour, parts.tm_min, parts.tm_sec);
        return;
    }

    /* A moment on a later local date than input-date counts its hours on from 24. */
    long long dayShift = days_from_civil(parts.tm_year + 1900, parts.tm_mon + 1, parts.tm_mday)
                       - days_from_civil(q->year, q->month, q->day);
    int hour = parts.tm_hour + (int) (24 * dayShift);
    int minute = parts.tm_min;
    if (parts.tm_sec >= 30) {
        minute++;
    }
    if (minute == 60) {
        minute = 0;
        hour++;
    }

    if (!strcmp(format, "hhmm-rounded-ampm")) {
        const char *suffix = (hour >= 12 && hour < 24) ? "0x10000002" : "0x10000001";
        if (hour > 24) {
            hour -= 24;
        } else if (hour == 24) {
            hour -= 12;
        } else if (hour > 12) {
            hour -= 12;
        }
        snprintf(out, outSize, "%02d:%02d %s", hour, minute, suffix);
    } else {
        snprintf(out, outSize, "%02d:%02d%s", hour, minute, hour >= 24 ? "+" : "");
    }
}

/* The eight period codes of the day of a weekday (0 is Sunday). */
static void day_sequence(int weekday, int codes[DA_PERIODS_PER_HALF])
{
    /* Lords of Sunday..Saturday: Uthi, Amirdha, Rogam, Laabam, Dhanam, Sugam, Soram. */
    static const int lords[7] = {0x20000009, 0x20000008, 0x2000000b, 0x2000000a,
                                 0x2000000d, 0x2000000e, 0x2000000c};
    /* The part (1-based) that Rahu kala rules on Sunday..Saturday holds Visham. */
    static const int rahuPart[7] = {8, 2, 7, 5, 6, 4, 3};
    int next = 0;
    for (int part = 1; part <= DA_PERIODS_PER_HALF; part++) {
        codes[part - 1] = (part == rahuPart[weekday]) ? 0x2000000f : lords[(weekday + next++) % 7];
    }
}

static jobjectArray string_array(JNIEnv *env, int count)
{
    return (*env)->NewObjectArray(env, count, (*env)->FindClass(env, "java/lang/String"), NULL);
}

static jobjectArray run_query(JNIEnv *env, jstring input, int wantSlots)
{
    const char *inputChars = (*env)->GetStringUTFChars(env, input, NULL);
    DAQuery q;
    parse_query(inputChars, &q);
    (*env)->ReleaseStringUTFChars(env, input, inputChars);

    DAZone zone;
    zone.env = env;
    jclass tzClass = (*env)->FindClass(env, "java/util/TimeZone");
    jmethodID getTimeZone = (*env)->GetStaticMethodID(env, tzClass, "getTimeZone",
                                                      "(Ljava/lang/String;)Ljava/util/TimeZone;");
    zone.getOffset = (*env)->GetMethodID(env, tzClass, "getOffset", "(J)I");
    zone.timeZone = (*env)->CallStaticObjectMethod(env, tzClass, getTimeZone,
                                                   (*env)->NewStringUTF(env, q.olsonTz));

    double h0 = !strcmp(q.snapshot, "middle-limb") ? DA_H0_MIDDLE_LIMB : DA_H0_EDGES;
    long long civilDay = days_from_civil(q.year, q.month, q.day);
    long long sunrise = sun_event(&q, &zone, civilDay, h0, -1);
    char text[64];

    if (!wantSlots) {
        jobjectArray result = string_array(env, 1);
        format_moment(&q, &zone, sunrise, "hhmmss", text, sizeof(text));
        (*env)->SetObjectArrayElement(env, result, 0, (*env)->NewStringUTF(env, text));
        return result;
    }
    if (strcmp(q.service, "gowri-panchangam")) {
        return string_array(env, 0);
    }

    long long sunset = sun_event(&q, &zone, civilDay, h0, 1);
    long long nextSunrise = sun_event(&q, &zone, civilDay + 1, h0, -1);
    int weekday = (int) (((civilDay + 4) % 7 + 7) % 7);
    int codes[2 * DA_PERIODS_PER_HALF];
    day_sequence(weekday, codes);
    day_sequence((weekday + 5) % 7, codes + DA_PERIODS_PER_HALF);

    long long now = (long long) time(NULL);
    jobjectArray result = string_array(env, 2 * DA_PERIODS_PER_HALF);
    for (int i = 0; i < 2 * DA_PERIODS_PER_HALF; i++) {
        long long from = i < DA_PERIODS_PER_HALF ? sunrise : sunset;
        long long span = i < DA_PERIODS_PER_HALF ? sunset - sunrise : nextSunrise - sunset;
        int part = i % DA_PERIODS_PER_HALF;
        long long start = from + (long long) llround((double) span * part / DA_PERIODS_PER_HALF);
        long long end = from + (long long) llround((double) span * (part + 1) / DA_PERIODS_PER_HALF);
        char startText[24], endText[24];
        format_moment(&q, &zone, start, q.timeFormat, startText, sizeof(startText));
        format_moment(&q, &zone, end, q.timeFormat, endText, sizeof(endText));
        snprintf(text, sizeof(text), "%s-%s|0x%08x|%d", startText, endText, codes[i],
                 (now >= start && now < end) ? 1 : 0);
        jstring slot = (*env)->NewStringUTF(env, text);
        (*env)->SetObjectArrayElement(env, result, i, slot);
        (*env)->DeleteLocalRef(env, slot);
    }
    return result;
}

JNIEXPORT jobjectArray JNICALL
Java_com_jalrovio_drikastro_jni_DANativeInterface_getDainikMuhurtaSlots(JNIEnv *env, jobject self,
                                                                        jstring input)
{
    return run_query(env, input, 1);
}

JNIEXPORT jobjectArray JNICALL
Java_com_jalrovio_drikastro_jni_DANativeInterface_getSunriseMoment(JNIEnv *env, jobject self,
                                                                   jstring input)
{
    return run_query(env, input, 0);
}
