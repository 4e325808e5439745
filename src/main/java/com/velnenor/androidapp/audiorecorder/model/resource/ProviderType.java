/*
 * Pairs each kind of audio source with an icon and a label resource, and resolves the label
 * through a Context.
 */
package com.velnenor.androidapp.audiorecorder.model.resource;

import android.content.Context;

import com.velnenor.androidapp.audiorecorder.R;

public enum ProviderType {

    SPEECH(R.drawable.audio_type_icon_speech, R.string.AURE_TEXT_AUDIO_TYPE_SPEECH),
    /**
     * The EXTERNAL_ constants share icon and label with their plain twins, so these fields alone
     * cannot tell them apart; AudioFormat.toString treats only SPEECH, not EXTERNAL_SPEECH, as
     * speech.
     */
    EXTERNAL_SPEECH(R.drawable.audio_type_icon_speech, R.string.AURE_TEXT_AUDIO_TYPE_SPEECH),
    MUSIC(R.drawable.audio_type_icon_music, R.string.AURE_TEXT_AUDIO_TYPE_MUSIC),
    EXTERNAL_MUSIC(R.drawable.audio_type_icon_music, R.string.AURE_TEXT_AUDIO_TYPE_MUSIC);

    private final int mDrawableId;

    private final int mStringId;

    ProviderType(final int drawableId, final int stringId) {
        mDrawableId = drawableId;
        mStringId = stringId;
    }

    public int drawableId() {
        return mDrawableId;
    }

    public int stringId() {
        return mStringId;
    }

    public String toString(final Context context) {
        return context.getString(mStringId);
    }

}
