package com.velnenor.androidapp.audiorecorder.model.memory;

import com.velnenor.androidapp.audiorecorder.model.resource.RecorderStatus;
import com.velnenor.androidapp.common.model.hibernate.Entity;
import com.velnenor.androidapp.common.model.hibernate.ParcelableCreator;
import com.velnenor.androidapp.common.model.hibernate.annotations.Column;
import com.velnenor.androidapp.common.model.hibernate.annotations.Id;
import com.velnenor.androidapp.common.model.hibernate.annotations.UniqueConstraint;

/**
 * Class to store information about what recorder is interacting with.
 */
@UniqueConstraint(columnNames = {RecorderInfo.FIELD_STATUS})
public class RecorderInfo extends Entity {

    /**
     * Creator object for RecorderInfo objects.
     */
    public static final ParcelableCreator<RecorderInfo> CREATOR
            = new ParcelableCreator<>(RecorderInfo.class);

    /**
     * Field name for the _id column.
     */
    public static final String FIELD_ID = "_id";
    /**
     * Field name for the status column.
     */
    public static final String FIELD_STATUS = "status";
    /**
     * Field name for the uri column.
     */
    public static final String FIELD_URI = "uri";

    /**
     * ID of the RecorderInfo object in the database.
     */
    @Id
    @Column(name = FIELD_ID)
    private final Long mId = 0L;

    /**
     * Status of the recorder.
     */
    @Column(name = FIELD_STATUS)
    private RecorderStatus mStatus = RecorderStatus.STOPPED;

    /**
     * Uri of the resource that the recorder is recording.
     */
    @Column(name = FIELD_URI)
    private String mUri = null;

    /**
     * Gets the database ID.
     * @return ID.
     */
    public Long getId() {
        // Always 0, because the id field is final. Every RecorderInfo addresses the same row, so
        // RecorderModel keeps a single recorder record.
        return mId;
    }

    /**
     * Gets the status of the recorder.
     * @return  recorder status.
     */
    public RecorderStatus getStatus() {
        // Defaults to STOPPED when nothing has been stored, because RecorderModel.getLast then
        // returns a fresh instance.
        return mStatus;
    }

    /**
     * Sets the status of the recorder.
     *
     * @param status new value.
     */
    public void setStatus(RecorderStatus status) {
        this.mStatus = status;
    }

    /**
     * Gets the uri of the recorder.
     * @return  recorder uri.
     */
    public String getUri() {
        // Null until a uri is set or a stored row is loaded.
        return mUri;
    }

    /**
     * Sets the uri of the recorder.
     *
     * @param uri new value.
     */
    public void setUri(String uri) {
        this.mUri = uri;
    }

    /**
     * Getter for the creator object.
     * @return the creator object for the class.
     */
    @Override
    public ParcelableCreator<RecorderInfo> getCreator() {
        return CREATOR;
    }
}
