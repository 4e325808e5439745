package com.velnenor.androidapp.audiorecorder.model;

import android.text.TextUtils;

import com.velnenor.androidapp.audiorecorder.model.resource.AudioFormat;
import com.velnenor.androidapp.audiorecorder.model.resource.ProviderType;
import com.velnenor.androidapp.common.model.hibernate.Entity;
import com.velnenor.androidapp.common.model.hibernate.ParcelableCreator;
import com.velnenor.androidapp.common.model.hibernate.annotations.Column;
import com.velnenor.androidapp.common.model.hibernate.annotations.Id;

/**
 * An Entry is a recording: a file of a provider. Its uri is made from the provider type and the
 * file name, and identifies it.
 */
public class Entry extends Entity {

    /**
     * Creator object for Entry objects.
     */
    public static final ParcelableCreator<Entry> CREATOR = new ParcelableCreator<>(Entry.class);

    /**
     * Database id of this record. In the selected entry it is the list position.
     */
    @Id
    @Column(name = "_id")
    private Long mId;

    /**
     * Uri of the recording, kept equal to makeUri(mProviderType, mName) so it is stored as well.
     */
    @Column(name = "uri", nullable = false)
    private String mUri = makeUri(null, null);

    /**
     * File name with its extension.
     */
    @Column(name = "name")
    private String mName;

    /**
     * Time of the recording in milliseconds since January 1, 1970.
     */
    @Column(name = "timestamp")
    private long mTimestamp;

    /**
     * The provider holding the file.
     */
    @Column(name = "provider")
    private ProviderType mProviderType;

    /**
     * Audio format, null until the file is parsed.
     */
    @Column(name = "format")
    private AudioFormat mFormat;

    /**
     * Number of channels, 1 or 2.
     */
    @Column(name = "channels")
    private short mChannels;

    /**
     * Duration in microseconds.
     */
    @Column(name = "duration")
    private long mDuration;

    /**
     * @return the database id, or null if not stored.
     */
    public Long getId() {
        return mId;
    }

    /**
     * @param id the database id.
     */
    public void setId(long id) {
        mId = id;
    }

    /**
     * @return the uri made from provider type and name; never null.
     */
    public String getUri() {
        return mUri;
    }

    /**
     * @return the file name with its extension.
     */
    public String getName() {
        return mName;
    }

    /**
     * @param name the file name with its extension.
     */
    public void setName(String name) {
        mName = name;
        mUri = makeUri(mProviderType, mName);
    }

    /**
     * @return the file name without its extension.
     */
    public String getSimpleName() {
        if (mName == null) {
            return null;
        }
        int dot = mName.lastIndexOf('.');
        return dot < 0 ? mName : mName.substring(0, dot);
    }

    /**
     * @return the time in milliseconds since January 1, 1970.
     */
    public long getTimestamp() {
        return mTimestamp;
    }

    /**
     * @param timestamp the time in milliseconds since January 1, 1970.
     */
    public void setTimestamp(long timestamp) {
        mTimestamp = timestamp;
    }

    /**
     * @return the provider type.
     */
    public ProviderType getProviderType() {
        return mProviderType;
    }

    /**
     * @param providerType the provider type.
     */
    public void setProviderType(ProviderType providerType) {
        mProviderType = providerType;
        mUri = makeUri(mProviderType, mName);
    }

    /**
     * @return the audio format, or null if unknown.
     */
    public AudioFormat getFormat() {
        return mFormat;
    }

    /**
     * @param format the audio format.
     */
    public void setFormat(AudioFormat format) {
        mFormat = format;
    }

    /**
     * @return the number of channels.
     */
    public short getChannels() {
        return mChannels;
    }

    /**
     * @param channels the number of channels.
     */
    public void setChannels(short channels) {
        mChannels = channels;
    }

    /**
     * @return the duration in microseconds.
     */
    public long getDuration() {
        return mDuration;
    }

    /**
     * @param duration the duration in microseconds.
     */
    public void setDuration(long duration) {
        mDuration = duration;
    }

    /**
     * Copies every field but the id: the copy is meant to become another row (a moved, renamed or
     * edited file), and a selected entry's id is a list position that could clash with a row id.
     *
     * @return a new entry.
     */
    public Entry copy() {
        Entry entry = new Entry();
        entry.mName = mName;
        entry.mProviderType = mProviderType;
        entry.mUri = mUri;
        entry.mTimestamp = mTimestamp;
        entry.mFormat = mFormat;
        entry.mChannels = mChannels;
        entry.mDuration = mDuration;
        return entry;
    }

    /**
     * Hashes the uri alone, to stay consistent with equals.
     */
    @Override
    public int hashCode() {
        return mUri.hashCode();
    }

    /**
     * Entries are equal when their uris are, whatever id, time or format they carry, so an entry
     * listed from a folder matches the stored one.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        return TextUtils.equals(mUri, ((Entry) obj).mUri);
    }

    @Override
    public ParcelableCreator<Entry> getCreator() {
        return CREATOR;
    }

    /**
     * Example: MUSIC and "a.wav" give "MUSIC/a.wav"; missing parts are left empty.
     */
    private static String makeUri(ProviderType providerType, String name) {
        return (providerType == null ? "" : providerType.name()) + "/" + (name == null ? "" : name);
    }
}
