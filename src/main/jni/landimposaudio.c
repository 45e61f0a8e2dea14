/*
 * landimposaudio: the native half of SquareDecode (Wave2Cmd).
 *
 * Turns recorded 16-bit PCM into the bit stream SquareDecode.bitsToFrames reads, for the
 * biphase-mark (F2F) square wave this library's own SquareEncoder / PreambleSquareEncoder play:
 * every bit cell of Rx samples starts with a polarity flip, a 1 flips again at mid-cell, a 0 does
 * not. A frame on air is a leader of 1s, then 11-bit bytes, sync bytes and a trailer of 0s, then
 * silence.
 *
 * The polarity is tracked with a small hysteresis and each interval between flips is read as a
 * half cell, a whole cell or a gap. At least 32 half cells in a row (the leader) arm the decoder;
 * the first whole cell after them is the start bit of the first byte. Bits are then collected until
 * a gap or silence, and the finished frame is queued. Each call returns at most one queued frame:
 * 0 with its bits in pDst, or 1 when none is ready. State is kept per SquareDecode object.
 */
#include <jni.h>
#include <pthread.h>
#include <string.h>

#define MAX_BITS    10240   /* capacity of SquareDecode's SampleBuffer */
#define MAX_FRAMES  8       /* finished frames kept until they are handed out */
#define MAX_STATES  8       /* decoder objects decoding at once */
#define THRESHOLD   1024    /* hysteresis of the polarity tracker */
#define LEADER_HALVES 32    /* half cells that arm the decoder (16 leader 1s) */

#define RESULT_DONE 0
#define RESULT_MORE 1

typedef struct {
    jweak owner;            /* the SquareDecode this state belongs to */
    int width;              /* samples per bit cell */
    int polarity;           /* -1, 0 (not yet known), +1 */
    int run;                /* samples since the last flip */
    int collecting;         /* 0 while hunting for the leader */
    int halves;             /* half cells in a row while hunting */
    int pendingHalf;        /* one half cell of a 1 seen */
    int nbits;
    unsigned char bits[MAX_BITS];
    int qhead, qcount;
    int qlen[MAX_FRAMES];
    unsigned char queue[MAX_FRAMES][MAX_BITS];
} DecoderState;

static DecoderState states[MAX_STATES];
static int nextVictim = 0;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static void resetState(DecoderState *s, int width)
{
    jweak owner = s->owner;
    memset(s, 0, sizeof(*s));
    s->owner = owner;
    s->width = width > 1 ? width : 12;
}

/* Finds the state of this object, or takes a free, dead or the oldest slot for it. */
static DecoderState *findState(JNIEnv *env, jobject thiz, int width)
{
    int i;
    DecoderState *s;
    for (i = 0; i < MAX_STATES; i++)
        if (states[i].owner != NULL && (*env)->IsSameObject(env, states[i].owner, thiz))
            return &states[i];
    for (i = 0; i < MAX_STATES; i++)
        if (states[i].owner == NULL || (*env)->IsSameObject(env, states[i].owner, NULL))
            break;
    if (i == MAX_STATES) {
        i = nextVictim;
        nextVictim = (nextVictim + 1) % MAX_STATES;
    }
    s = &states[i];
    if (s->owner != NULL)
        (*env)->DeleteWeakGlobalRef(env, s->owner);
    s->owner = (*env)->NewWeakGlobalRef(env, thiz);
    resetState(s, width);
    return s;
}

static void endFrame(DecoderState *s)
{
    if (s->nbits > 0 && s->qcount < MAX_FRAMES) {
        int slot = (s->qhead + s->qcount) % MAX_FRAMES;
        memcpy(s->queue[slot], s->bits, (size_t)s->nbits);
        s->qlen[slot] = s->nbits;
        s->qcount++;
    }
    s->nbits = 0;
    s->collecting = 0;
    s->halves = 0;
    s->pendingHalf = 0;
}

static void addBit(DecoderState *s, int bit)
{
    s->bits[s->nbits++] = (unsigned char)bit;
    if (s->nbits >= MAX_BITS)
        endFrame(s);
}

/* One interval of n samples between two polarity flips. */
static void interval(DecoderState *s, int n)
{
    int w = s->width;
    int half = n >= w / 4 && n * 4 < w * 3;
    int whole = n * 4 >= w * 3 && n * 2 <= w * 3;
    if (n < w / 4)
        return;                             /* glitch */
    if (!s->collecting) {
        if (half) {
            s->halves++;
        } else if (whole && s->halves >= LEADER_HALVES) {
            s->collecting = 1;
            s->pendingHalf = 0;
            addBit(s, 0);                   /* start bit of the first byte */
        } else {
            s->halves = 0;
        }
        return;
    }
    if (half) {
        if (s->pendingHalf) {
            s->pendingHalf = 0;
            addBit(s, 1);
        } else {
            s->pendingHalf = 1;
        }
    } else if (whole) {
        s->pendingHalf = 0;
        addBit(s, 0);
    } else {
        endFrame(s);                        /* gap */
    }
}

static void feed(DecoderState *s, const jshort *pcm, int count)
{
    int i;
    for (i = 0; i < count; i++) {
        int x = pcm[i];
        int p = x > THRESHOLD ? 1 : (x < -THRESHOLD ? -1 : s->polarity);
        s->run++;
        if (p != s->polarity) {
            if (s->polarity != 0)
                interval(s, s->run);
            s->polarity = p;
            s->run = 0;
        } else if (s->collecting && s->run > 2 * s->width) {
            endFrame(s);                    /* silence after the trailer */
        }
    }
}

JNIEXPORT jint JNICALL Java_com_landicorp_robert_comm_decode_SquareDecode_Wave2Cmd(JNIEnv *env,
        jobject thiz, jobject pData, jint config, jobject pDst, jobject pInfo, jint Rx)
{
    DecoderState *s;
    jint result = RESULT_MORE;
    (void)pInfo;

    pthread_mutex_lock(&lock);
    s = findState(env, thiz, Rx);
    if (config != 0)
        resetState(s, Rx);

    if (pData != NULL) {
        jclass cls = (*env)->GetObjectClass(env, pData);
        jshortArray data = (jshortArray)(*env)->GetObjectField(env, pData,
                (*env)->GetFieldID(env, cls, "data", "[S"));
        jint length = (*env)->GetIntField(env, pData, (*env)->GetFieldID(env, cls, "length", "I"));
        if (data != NULL) {
            jsize size = (*env)->GetArrayLength(env, data);
            jshort *pcm = (*env)->GetShortArrayElements(env, data, NULL);
            if (pcm != NULL) {
                feed(s, pcm, length < size ? length : size);
                (*env)->ReleaseShortArrayElements(env, data, pcm, JNI_ABORT);
            }
        }
    }

    if (s->qcount > 0 && pDst != NULL) {
        jclass cls = (*env)->GetObjectClass(env, pDst);
        jintArray out = (jintArray)(*env)->GetObjectField(env, pDst,
                (*env)->GetFieldID(env, cls, "data", "[I"));
        if (out != NULL) {
            static jint bits[MAX_BITS];   /* used under the lock */
            int i, n = s->qlen[s->qhead];
            jsize cap = (*env)->GetArrayLength(env, out);
            if (n > cap)
                n = cap;
            for (i = 0; i < n; i++)
                bits[i] = s->queue[s->qhead][i];
            (*env)->SetIntArrayRegion(env, out, 0, n, bits);
            (*env)->SetIntField(env, pDst, (*env)->GetFieldID(env, cls, "position", "I"), n);
            s->qhead = (s->qhead + 1) % MAX_FRAMES;
            s->qcount--;
            result = RESULT_DONE;
        }
    }
    pthread_mutex_unlock(&lock);
    return result;
}
