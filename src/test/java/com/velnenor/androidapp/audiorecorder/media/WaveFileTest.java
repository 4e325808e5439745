/*
 * Round-trips audio through the app's WAV encoder and decoder, and runs the normalization effect
 * on a WAV file. tone makes a stereo test signal, write encodes it into in.wav in a temporary
 * folder, and read decodes a file block by block into one array. Tests compare whole sample arrays
 * and also read header bytes directly with RandomAccessFile.
 */
package com.velnenor.androidapp.audiorecorder.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.velnenor.androidapp.audiorecorder.io.ShortArrayOutputStream;
import com.velnenor.androidapp.audiorecorder.media.decoder.Decoder;
import com.velnenor.androidapp.audiorecorder.media.decoder.DecoderFactory;
import com.velnenor.androidapp.audiorecorder.media.encoder.Encoder;
import com.velnenor.androidapp.audiorecorder.media.encoder.EncoderFactory;
import com.velnenor.androidapp.audiorecorder.media.fx.AudioEffect;
import com.velnenor.androidapp.audiorecorder.media.fx.AudioEffectFactory;
import com.velnenor.androidapp.audiorecorder.model.resource.AudioFormat;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.RandomAccessFile;

@RunWith(RobolectricTestRunner.class)
public class WaveFileTest {
    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private final Context mContext = RuntimeEnvironment.getApplication();

    /** A stereo sine of the given peak, 0.1 s at 44.1 kHz. */
    private static short[] tone(int peak) {
        // 8820 values are 4410 stereo frames, which is 0.1 s at 44.1 kHz.
        short[] samples = new short[8820];
        for (int i = 0; i < samples.length; i++) {
            // i / 2 is integer division, so each left and right pair gets the same value: indices
            // 0 and 1 share frame 0, and 2 and 3 share frame 1.
            samples[i] = (short) (peak * Math.sin(i / 2 * 2 * Math.PI * 440 / 44100));
        }
        return samples;
    }

    private String write(short[] samples) throws Exception {
        String path = new File(mFolder.getRoot(), "in.wav").getPath();
        // Two channels, WAV. Every call uses the same path, so a second write opens a file that
        // already holds audio.
        Encoder encoder = EncoderFactory.create(mContext, path, (short) 2, AudioFormat.WAV, 16384, null);
        encoder.start();
        encoder.write(samples);
        encoder.stop();
        return path;
    }

    private static short[] read(String path) throws Exception {
        Decoder decoder = DecoderFactory.create(AudioFormat.WAV, path, 4096);
        ShortArrayOutputStream all = new ShortArrayOutputStream();
        ShortArrayOutputStream block = new ShortArrayOutputStream();
        decoder.start();
        // Each read fills block, which is appended to all until the decoder returns -1 at the end.
        while (decoder.read(block) != -1) {
            all.write(block.toShortArray());
        }
        decoder.stop();
        return all.toShortArray();
    }

    @Test
    public void waveEncoderOutputReadsBackThroughWaveDecoder() throws Exception {
        short[] samples = tone(12000);
        String path = write(samples);

        assertArrayEquals(samples, read(path));
        // The header written on stop carries the data size and the stereo PCM layout.
        RandomAccessFile file = new RandomAccessFile(path, "r");
        byte[] header = new byte[44];
        file.readFully(header);
        file.close();
        assertEquals("RIFF", new String(header, 0, 4, "US-ASCII"));
        // Bytes 40 to 42 are the low three bytes of the little-endian data size: 8820 samples
        // times 2 bytes is 17640.
        assertEquals(samples.length * 2, (header[40] & 0xff) | (header[41] & 0xff) << 8 | (header[42] & 0xff) << 16);
        // Byte 22 holds the channel count.
        assertEquals(2, header[22]);
    }

    @Test
    public void anEncoderOnAFileWithAudioCountsThatAudioInTheHeader() throws Exception {
        short[] samples = tone(12000);
        // The first write leaves audio in in.wav. The second encoder on the same file must count
        // both, so the size is 8820 samples times 4 = 35280 bytes.
        write(samples);
        RandomAccessFile file = new RandomAccessFile(write(samples), "r");
        file.seek(40);
        // readInt is big-endian, so reverseBytes turns the header's little-endian size into its
        // value.
        assertEquals(samples.length * 4, Integer.reverseBytes(file.readInt()));
        file.close();
    }

    @Test
    public void aDecoderStartedAgainReadsTheFileFromItsStart() throws Exception {
        Decoder decoder = DecoderFactory.create(AudioFormat.WAV, write(tone(12000)), 16384);
        ShortArrayOutputStream block = new ShortArrayOutputStream();
        decoder.start();
        while (decoder.read(block) != -1) {
            // to the end of the file
        }
        decoder.start();
        // After start is called again, the next read returns a full block of 8192 rather than -1,
        // so reading begins at the file's start once more.
        assertEquals(8192, decoder.read(block));
        decoder.stop();
    }

    @Test
    public void normalizingAQuietWaveRaisesItsPeak() throws Exception {
        // A peak of about 1000, far below full scale.
        String in = write(tone(1000));
        String out = new File(mFolder.getRoot(), "out.wav").getPath();

        // The effect reads in.wav and writes the normalized audio to out.wav. It has run and been
        // released before out.wav is read.
        AudioEffect effect = AudioEffectFactory.create(mContext,
                new AudioInfo(AudioFormat.WAV, in, 100000, (short) 2), out,
                AudioEffectFactory.EffectType.NORMALIZATION);
        effect.start();
        effect.release();

        // The peak is the largest absolute sample of the output.
        short peak = 0;
        for (short sample : read(out)) {
            peak = (short) Math.max(peak, Math.abs(sample));
        }
        // -3 dB of full scale is about 23197.
        assertTrue("peak " + peak, peak > 20000 && peak < 23500);
    }
}
