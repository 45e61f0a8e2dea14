/*
 * Stand-in (test only): Robolectric shadow of AudioTrack that takes the phone's short writes.
 * Robolectric's own ShadowAudioTrack leaves native_write_short unshadowed (it returns 0, so every
 * write would fail); this one hands the samples to the AudioReaderStandIn installed, keeps the
 * stand-in's pace and reports them all written. Use with @Config(shadows = ...).
 */
package com.landicorp.robert.comm.standin;

import android.media.AudioTrack;

import java.util.Arrays;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioTrack;

@Implements(AudioTrack.class)
public class StandInAudioTrackShadow extends ShadowAudioTrack {
    @Implementation
    protected int native_write_short(short[] data, int offset, int size, int format,
            boolean blocking) {
        AudioReaderStandIn reader = AudioReaderStandIn.current;
        if (reader != null)
            reader.hear(Arrays.copyOfRange(data, offset, offset + size));
        AudioReaderStandIn.pace(size);
        return size;
    }
}
