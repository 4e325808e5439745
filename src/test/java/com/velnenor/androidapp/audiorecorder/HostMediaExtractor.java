package com.velnenor.androidapp.audiorecorder;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

/**
 * The device's media extractor for the files the app writes, which Robolectric knows only when a
 * test registers them: a WAV file is read from its header, an AAC file from its ADTS frames
 * (1024 samples each), with its real channels and duration.
 */
@Implements(MediaExtractor.class)
public class HostMediaExtractor extends ShadowMediaExtractor {
    private static final int RIFF = 0x46464952;

    @Implementation
    @Override
    protected void setDataSource(String path) {
        super.setDataSource(path);
        File file = new File(path);
        if (getTrackCount() == 0 && file.isFile()) {
            try {
                addTrack(DataSource.toDataSource(path), read(file), new byte[0]);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            super.setDataSource(path);
        }
    }

    private static MediaFormat read(File file) throws IOException {
        ByteBuffer data = ByteBuffer.wrap(Files.readAllBytes(file.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        MediaFormat format;
        if (data.limit() >= 44 && data.getInt(0) == RIFF) {
            format = MediaFormat.createAudioFormat("audio/raw", data.getInt(24), data.getShort(22));
            format.setLong(MediaFormat.KEY_DURATION, data.getInt(40) * 1000000L / data.getInt(28));
        } else {
            int channels = 0;
            int frames = 0;
            int length = 7;
            // Each frame starts with the 0xFFF sync word and gives its length in 13 bits.
            for (int at = 0; length >= 7 && at + 7 <= data.limit()
                    && (data.getShort(at) & 0xF0FF) == 0xF0FF; at += length) {
                channels = (data.get(at + 2) & 1) << 2 | (data.get(at + 3) & 0xC0) >> 6;
                length = (data.get(at + 3) & 3) << 11 | (data.get(at + 4) & 0xFF) << 3
                        | (data.get(at + 5) & 0xE0) >> 5;
                frames++;
            }
            format = MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, channels);
            format.setLong(MediaFormat.KEY_DURATION, frames * 1024 * 1000000L / 44100);
        }
        return format;
    }
}
