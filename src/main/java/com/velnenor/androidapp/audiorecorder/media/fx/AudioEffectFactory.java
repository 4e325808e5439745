package com.velnenor.androidapp.audiorecorder.media.fx;

import android.content.Context;

import com.velnenor.androidapp.audiorecorder.media.AudioInfo;

/**
 * Factory class for instantiate audio effects.
 */
public class AudioEffectFactory {

    /**
     * Private constructor
     */
    private AudioEffectFactory() {
    }

    /**
     * Create an audio effect
     *
     * @param context      Application context
     * @param info         Audio information
     * @param outputPath   Path to save the data after apply the effect
     * @param effectToCreate Type of audio effect to instantiate. Pick one of
     *                       {@link com.velnenor.androidapp.audiorecorder.media.fx.AudioEffectFactory.EffectType}.
     * @return Audio Effect
     */
    public static AudioEffect create(Context context, AudioInfo info, String outputPath,
                                     EffectType effectToCreate) {
        // Switching on a null enum would throw NullPointerException; this check gives a clearer
        // IllegalArgumentException instead.
        if (effectToCreate == null) {
            throw new IllegalArgumentException("EffectType cannot be null.");
        }

        AudioEffect effect;
        switch (effectToCreate) {
            // WIND_FILTER is served by NoiseReductionEffect even though the names differ.
            case WIND_FILTER:
                effect = new NoiseReductionEffect(context, info, outputPath);
                break;
            case NORMALIZATION:
                effect = new NormalizeEffect(context, info, outputPath);
                break;
            // This is unreachable with the two current constants. A new EffectType without a case
            // here fails at runtime.
            default:
                throw new IllegalArgumentException("No effect for the specified EffectType.");
        }

        return effect;
    }

    public enum EffectType { WIND_FILTER, NORMALIZATION }
}
