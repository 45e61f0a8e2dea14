/*
 * Stand-in (test only): the card reader at the far end of the audio jack.
 * It hears what the phone plays (through StandInAudioTrackShadow), decodes it with this project's
 * own decoder (SquareDecode, the native landimposaudio) and answers the link's frames: P with P
 * (and it then speaks at the receive baud the phone announced), every D packet with A, a whole D
 * message with the reply of its reply function, C with C and S with S. Its answers are waves made
 * by this project's own encoder (CommSetting.createEncoder), which the phone records through
 * Robolectric's AudioRecord shadow (this object is the record source). Both directions run
 * {@link #speed} times faster than real time; the link here loses nothing, so each frame heard is
 * taken as sent once.
 */
package com.landicorp.robert.comm.standin;

import android.content.Context;
import android.media.AudioManager;

import com.landicorp.robert.comm.audio2.Packet;
import com.landicorp.robert.comm.audio2.PacketTool;
import com.landicorp.robert.comm.audio3.CommSetting;
import com.landicorp.robert.comm.decode.DecodeState;
import com.landicorp.robert.comm.decode.SquareDecode;
import com.landicorp.robert.comm.encoder.AudioEncoder;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.ShadowAudioRecord;

public class AudioReaderStandIn implements ShadowAudioRecord.AudioRecordSource {
    public static final int SAMPLE_RATE = 44100;
    /** How many times faster than real time the samples flow, both ways. */
    public static volatile int speed = 8;
    static volatile AudioReaderStandIn current;

    /** The reply hook: gets the payload of each D message, its result goes back as a D message. */
    public volatile ReaderReply reply = ReaderReply.ECHO;
    /** Frame types heard from the phone, in order (for tests that check the link's own frames). */
    public final StringBuffer heard = new StringBuffer();

    private final SquareDecode decoder = new SquareDecode();
    private final LinkedBlockingQueue<byte[]> received = new LinkedBlockingQueue<>();
    private final LinkedBlockingQueue<short[]> toPhone = new LinkedBlockingQueue<>();
    private short[] playing;
    private int playPos;
    private volatile int sendBaud = 3675;   // the phone's receive baud, from its last P
    private volatile int packetSize = 256;
    private short sequence = 0x100;
    private final ByteArrayOutputStream message = new ByteArrayOutputStream();
    private Packet first;

    /**
     * Puts a new stand-in reader on the audio jack: plugs the headset, makes this the record
     * source and starts its worker. {@code phoneSendBaud} is the baud the phone plays at (3675
     * unless the phone was given other parameters).
     */
    public static AudioReaderStandIn install(Context context, int phoneSendBaud) {
        AudioReaderStandIn reader = new AudioReaderStandIn(phoneSendBaud);
        ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setWiredHeadsetOn(true);
        ShadowAudioRecord.setSource(reader);
        current = reader;
        Thread worker = new Thread(reader::work, "AudioReaderStandIn");
        worker.setDaemon(true);
        worker.start();
        return reader;
    }

    public static AudioReaderStandIn install(Context context) {
        return install(context, 3675);
    }

    /** Takes this reader off the jack (its worker ends). */
    public void remove() {
        if (current == this)
            current = null;
    }

    private AudioReaderStandIn(int phoneSendBaud) {
        CommSetting hearing = new CommSetting();
        hearing.setRecvBaud(phoneSendBaud);
        decoder.configure(hearing);
    }

    static void pace(int samples) {
        try {
            Thread.sleep(samples * 1000L / ((long) SAMPLE_RATE * speed));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Samples the phone played. */
    void hear(short[] samples) {
        byte[] frame = decoder.decode(samples);
        while (decoder.getState() != DecodeState.DECODE_DECODING) {
            if (frame != null)
                received.offer(frame);
            frame = decoder.decode(new short[0]);
        }
    }

    /** Samples the phone records: what this reader has queued, then silence. */
    @Override
    public int readInShortArray(short[] buffer, int offset, int size, boolean isBlocking) {
        int filled = 0;
        synchronized (toPhone) {
            while (filled < size) {
                if (playing == null || playPos >= playing.length) {
                    playing = toPhone.poll();
                    playPos = 0;
                    if (playing == null)
                        break;
                }
                int n = Math.min(size - filled, playing.length - playPos);
                System.arraycopy(playing, playPos, buffer, offset + filled, n);
                playPos += n;
                filled += n;
            }
        }
        Arrays.fill(buffer, offset + filled, offset + size, (short) 0);
        pace(size);
        return size;
    }

    private void work() {
        while (current == this) {
            try {
                byte[] frame = received.poll(100, TimeUnit.MILLISECONDS);
                if (frame != null)
                    answer(new Packet(frame));
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private void answer(Packet packet) {
        int parsed = packet.getParseResult();
        if (parsed != 0 && parsed != -10)
            return;                                 // not a whole frame: the phone sends it again
        byte type = packet.getType();
        heard.append((char) type);
        byte[] data = packet.getData();
        switch (type) {
        case 'P':
            sendBaud = ((data[3] & 0xff) << 8) | (data[4] & 0xff);
            int size = ((data[8] & 0xff) << 8) | (data[9] & 0xff);
            if (size > 0)
                packetSize = size;
            send((byte) 'P', Arrays.copyOf(data, 10));
            break;
        case 'D':
            if (first == null)
                first = packet;
            message.write(data, 0, data.length);
            if (packet.getState() != 3) {           // ETB: more packets follow
                sendFrame((byte) 'A', (short) (packet.getSequence() + 1), null);
                return;
            }
            byte[] whole = message.toByteArray();
            boolean intact = messageChecksum(first, whole) == packet.getChecksum();
            message.reset();
            first = null;
            sendFrame((byte) (intact ? 'A' : 'N'), (short) (packet.getSequence() + 1), null);
            if (intact) {
                byte[] answer = reply.reply(whole);
                if (answer != null)
                    send((byte) 'D', answer);
            }
            break;
        case 'C':
        case 'S':
            message.reset();
            first = null;
            send(type, null);
            break;
        default:
            break;                                  // A and N for this reader's own packets
        }
    }

    /** XOR of the first packet's type and sequence, the total length and all data bytes. */
    private static byte messageChecksum(Packet first, byte[] whole) {
        byte check = (byte) (first.getType() ^ (first.getSequence() >> 8) ^ first.getSequence()
                ^ (whole.length >> 8) ^ whole.length);
        return (byte) (check ^ Packet.xorChecksum(whole, 0, whole.length));
    }

    /**
     * Sends one message of this reader to the phone: 'D' (a reply), 'M' (a message the phone hands
     * to onDataReceived), or the link's own 'P', 'C', 'S'.
     */
    public synchronized void send(byte type, byte[] data) {
        PacketTool tool = new PacketTool(packetSize);
        tool.setSequence(sequence);
        int count = tool.split(type, data);
        sequence = (short) (tool.getSequence() + 8);
        for (int i = 0; i < count; i++)
            play(tool.getPacket(i).getFrame());
    }

    private void sendFrame(byte type, short seq, byte[] data) {
        PacketTool tool = new PacketTool(packetSize);
        tool.setSequence(seq);
        tool.split(type, data);
        play(tool.getPacket(0).getFrame());
    }

    private void play(byte[] frame) {
        CommSetting speaking = new CommSetting();
        speaking.setSendBaud(sendBaud);
        AudioEncoder encoder = speaking.createEncoder();
        int lead = SAMPLE_RATE / 50;                // 20 ms of silence before each frame
        short[] wave = new short[lead + encoder.encodedLength(frame)];
        encoder.encode(wave, lead, frame, frame.length);
        toPhone.offer(wave);
    }
}
