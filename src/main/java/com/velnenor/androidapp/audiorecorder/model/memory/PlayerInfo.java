package com.velnenor.androidapp.audiorecorder.model.memory;

import com.velnenor.androidapp.audiorecorder.model.resource.PlayerStatus;
import com.velnenor.androidapp.common.model.hibernate.Entity;
import com.velnenor.androidapp.common.model.hibernate.ParcelableCreator;
import com.velnenor.androidapp.common.model.hibernate.annotations.Column;
import com.velnenor.androidapp.common.model.hibernate.annotations.Id;
import com.velnenor.androidapp.common.model.hibernate.annotations.UniqueConstraint;

/**
 * Class to store information about what the player is interacting with.
 */
@UniqueConstraint(columnNames = {PlayerInfo.FIELD_STATUS})
public class PlayerInfo extends Entity {

    /**
     * Creator object for PlayerInfo objects.
     */
    public static final ParcelableCreator<PlayerInfo> CREATOR
            = new ParcelableCreator<>(PlayerInfo.class);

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
     * ID of the PlayerInfo object in the database.
     */
    @Id
    @Column(name = FIELD_ID)
    private final Long mId = 0L;

    /**
     * Status of the player.
     */
    @Column(name = FIELD_STATUS)
    private PlayerStatus mStatus = PlayerStatus.STOPPED;

    /**
     * Uri of the resource that the player is playing.
     */
    @Column(name = FIELD_URI)
    private String mUri = null;

    /**
     * Gets the database ID.
     * @return ID.
     */
    public Long getId() {
        // Always 0, because the id field is final. Every PlayerInfo addresses the same row, so
        // PlayerModel keeps a single player record.
        return mId;
    }

    /**
     * Getter method.
     * @return player status.
     */
    public PlayerStatus getStatus() {
        // Defaults to STOPPED when nothing has been stored, because PlayerModel.getLast then
        // returns a fresh instance.
        return mStatus;
    }

    /**
     * Sets the player status.
     * @param status new value.
     */
    public void setStatus(PlayerStatus status) {
        this.mStatus = status;
    }

    /**
     * Gets the uri of the player.
     * @return uri.
     */
    public String getUri() {
        // Null until a uri is set or a stored row is loaded.
        return mUri;
    }

    /**
     * Sets the uri of the player.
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
    public ParcelableCreator<PlayerInfo> getCreator() {
        return CREATOR;
    }
}
