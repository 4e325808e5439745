package com.velnenor.androidapp.audiorecorder.model.memory;

import android.text.TextUtils;

import com.velnenor.androidapp.audiorecorder.model.Entry;
import com.velnenor.androidapp.common.model.hibernate.Entity;
import com.velnenor.androidapp.common.model.hibernate.ParcelableCreator;
import com.velnenor.androidapp.common.model.hibernate.annotations.Column;
import com.velnenor.androidapp.common.model.hibernate.annotations.GeneratedValue;
import com.velnenor.androidapp.common.model.hibernate.annotations.Id;
import com.velnenor.androidapp.common.model.hibernate.annotations.UniqueConstraint;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An Operation object represents an operation performed on a uri.
 */
@UniqueConstraint(columnNames = {Operation.FIELD_URI, Operation.FIELD_OPERATION})
public class Operation extends Entity {

    /**
     * Creator object for Operation objects.
     */
    public static final ParcelableCreator<Operation> CREATOR
            = new ParcelableCreator<>(Operation.class);

    /**
     * Const value indicating a null request ID.
     */
    public static final int NO_REQUEST_ID = -1;

    /**
     * Field name for the _id column.
     */
    public static final String FIELD_ID = "_id";
    /**
     * Field name for the uri column.
     */
    public static final String FIELD_URI = "uri";
    /**
     * Field name for the operation column.
     */
    public static final String FIELD_OPERATION = "operation";
    /**
     * Field name for the status column.
     */
    public static final String FIELD_STATUS = "status";
    /**
     * Field name for the message column.
     */
    public static final String FIELD_MESSAGE = "message";
    /**
     * Field name for the returned_uri column.
     */
    public static final String FIELD_RETURNED_URI = "returned_uri";
    /**
     * Field name for the timestamp column.
     */
    public static final String FIELD_TIMESTAMP = "timestamp";
    /**
     * Field name for the request_id column.
     */
    public static final String FIELD_REQUEST_ID = "request_id";
    /**
     * Field name for the params column.
     */
    public static final String FIELD_PARAMS = "params";

    /**
     * Key for accessing the entry parameter object in the parameter hash map.
     */
    public static final String PARAM_ENTRY = "entry";
    /**
     * Key for accessing the start parameter object in the parameter hash map.
     */
    public static final String PARAM_START = "start";
    /**
     * Key for accessing the end parameter object in the parameter hash map.
     */
    public static final String PARAM_END = "end";

    /**
     * Database id of this record.
     */
    @Id
    @Column(name = FIELD_ID)
    @GeneratedValue
    private Long mId;

    /**
     * Uri of the operation.
     */
    @Column(name = FIELD_URI, nullable = false)
    private String mUri;

    /**
     * Information about the operation that was done with the uri.
     */
    @Column(name = FIELD_OPERATION, nullable = false)
    private OperationType mOperationType;

    /**
     * State of the operation.
     */
    @Column(name = FIELD_STATUS, nullable = false)
    private OperationStatus mOperationStatus;

    /**
     * A message associated with the operation.
     */
    @Column(name = FIELD_MESSAGE)
    private String mMessage;

    /**
     * An uri associated with the operation. May not be the same as the entry uri.
     */
    @Column(name = FIELD_RETURNED_URI)
    private String mReturnedUri;

    /**
     * Timestamp of the operation.
     */
    @Column(name = FIELD_TIMESTAMP)
    private long mTimestamp;

    /**
     * The request ID of an operation
     */
    @Column(name = FIELD_REQUEST_ID)
    private int mRequestId;

    /**
     * Parameters that can be provided with an operation.
     */
    private HashMap<String, Object> mParams;

    /**
     * A JSON representation of the parameters provided with an operation.
     */
    @Column(name = FIELD_PARAMS)
    private String mSerializedParams;

    /**
     * Get the ID.
     *
     * @return database ID.
     */
    public Long getId() {
        return mId;
    }

    /**
     * Set the ID.
     *
     * @param id new value.
     */
    public void setId(Long id) {
        mId = id;
    }

    /**
     * Get the file uri.
     *
     * @return uri.
     */
    public String getUri() {
        return mUri;
    }

    /**
     * Set the file uri.
     *
     * @param uri new value.
     */
    public void setUri(String uri) {
        mUri = uri;
    }

    /**
     * Get the operation type.
     *
     * @return operation type.
     */
    public OperationType getOperationType() {
        return mOperationType;
    }

    /**
     * Set the operation type.
     *
     * @param operationType new value.
     */
    public void setOperationType(OperationType operationType) {
        mOperationType = operationType;
    }

    /**
     * Get operation state.
     *
     * @return state.
     */
    public OperationStatus getOperationStatus() {
        return mOperationStatus;
    }

    /**
     * Set operation state.
     *
     * @param operationStatus new state.
     */
    public void setOperationStatus(OperationStatus operationStatus) {
        mOperationStatus = operationStatus;
    }

    /**
     * Get the message associated with the operation.
     *
     * @return the message, can be null.
     */
    public String getMessage() {
        return mMessage;
    }

    /**
     * Set the message associated with the operation.
     *
     * @param message the message.
     */
    public void setMessage(String message) {
        mMessage = message;
    }

    /**
     * Get the uri associated with the operation. May not be the same as the entry uri.
     *
     * @return the uri, can be null.
     */
    public String getReturnedUri() {
        return mReturnedUri;
    }

    /**
     * Set the uri associated with the operation.
     *
     * @param returnedUri the uri.
     */
    public void setReturnedUri(String returnedUri) {
        mReturnedUri = returnedUri;
    }

    /**
     * Get the operation time.
     *
     * @return timestamp in milliseconds passed since January 1, 1970.
     */
    public long getTimestamp() {
        return mTimestamp;
    }

    /**
     * Set the operation time.
     *
     * @param timestamp in milliseconds passed since January 1, 1970.
     */
    public void setTimestamp(long timestamp) {
        mTimestamp = timestamp;
    }

    /**
     * Get the operation request ID.
     *
     * @return ID or -1.
     */
    public int getRequestId() {
        return mRequestId;
    }

    /**
     * Set the operation request ID.
     *
     * @param requestId ID.
     */
    public void setRequestId(int requestId) {
        mRequestId = requestId;
    }

    /**
     * Check if the operation is finished, either with success or with an error.
     *
     * @return true if finished, otherwise false.
     */
    public boolean isFinished() {
        // IDLE and RUNNING count as unfinished. Only SUCCESS and ERROR end an operation.
        return mOperationStatus == OperationStatus.SUCCESS
                || mOperationStatus == OperationStatus.ERROR;
    }

    /**
     * Calls the OperationType object to tell whether the operation should be performed in the
     * background thread.
     *
     * @return true if should run in background, otherwise false.
     */
    public boolean isBackgroundOperation() {
        // Delegates to the type, so mOperationType must be set before this is called.
        return mOperationType.isBackgroundOperation();
    }

    /**
     * Calls the OperationType object to tell whether the operation should be blocking the UI.
     *
     * @return true if UI should be blocked, otherwise false.
     */
    public boolean isUiBlocking() {
        return mOperationType.isUiBlocking();
    }

    /**
     * Generate the hash code for this specific operation.
     *
     * @return hash code.
     */
    @Override
    public int hashCode() {
        // Hashes the uri alone, to stay consistent with equals. mUri must be non-null here because
        // hashCode is called on it directly.
        return mUri.hashCode();
    }

    /**
     * Checks for equality between operations by comparing the uris.
     *
     * @param obj other object.
     * @return true if equal, otherwise false.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        // An exact class match, rather than instanceof, keeps equals symmetric between this class
        // and any subclass.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        Operation other = (Operation) obj;
        // Type, status, id and params are ignored. Two operations on the same uri are equal even
        // if one deletes and the other renames, so a HashSet keeps only one of them.
        return TextUtils.equals(getUri(), other.getUri());
    }

    /**
     * Create an idle operation of the given type for an entry.
     *
     * @param operationType the new operation type.
     * @param entry the entry whose uri the operation refers to.
     * @return an operation to pass on for completion.
     */
    public static Operation fromEntry(OperationType operationType, Entry entry) {
        // The new operation is not stored. The caller decides when to insert it.
        Operation operation = new Operation();
        operation.setOperationType(operationType);
        operation.setUri(entry.getUri());
        // The returned uri starts out equal to the entry uri. It may later be set to a different
        // value, and OperationModel.getOperations(String) matches on either column.
        operation.setReturnedUri(entry.getUri());
        // Starts IDLE with NO_REQUEST_ID (-1). Later steps move the status on and assign an id.
        operation.setOperationStatus(OperationStatus.IDLE);
        operation.setTimestamp(System.currentTimeMillis());
        operation.setRequestId(NO_REQUEST_ID);
        return operation;
    }

    /**
     * Get the hash map of parameters that were provided with the operation.
     *
     * @return parameters or empty hash map.
     */
    public HashMap<String, Object> getParameters() {
        // Returns the live map, not a copy. Changes made to it directly are not written to
        // mSerializedParams until the next addParameter call.
        populateParams();
        return mParams;
    }

    /**
     * Add a new environment parameter to the operation.
     *
     * @param key unique key.
     * @param value value.
     */
    public void addParameter(String key, Object value) {
        populateParams();
        mParams.put(key, value);
        // Re-serialized on every add, so the persisted params column matches the map as it stands
        // after this call.
        serializeParams();
    }

    /**
     * Fill a HashMap with operation parameters.
     */
    private void populateParams() {
        // Parsed lazily and only once. After the map exists, later changes to mSerializedParams
        // are not read again.
        if (mParams == null) {
            mParams = new HashMap<String, Object>();

            // On malformed JSON the exception is swallowed. Keys read before the failure stay, so
            // the map may be partial or empty, but it is never null.
            try {
                // Null or empty JSON leaves an empty map.
                if (!TextUtils.isEmpty(mSerializedParams)) {
                    JSONObject jsonParams = new JSONObject(mSerializedParams);
                    for (Iterator<?> i = jsonParams.keys(); i.hasNext();) {
                        String key = (String) i.next();
                        // Values come back as the objects JSONObject holds, which may differ in
                        // type from what was originally added.
                        mParams.put(key, jsonParams.get(key));
                    }
                }
            } catch (JSONException e) {
                // Ignore
            }
        }
    }

    /**
     * Store a hash map of parameters as JSON.
     */
    private void serializeParams() {
        // Rebuilds the JSON from the whole map each time, replacing the previous string.
        JSONObject jsonParams = new JSONObject(mParams);
        mSerializedParams = jsonParams.toString();
    }

    @Override
    public ParcelableCreator<Operation> getCreator() {
        return CREATOR;
    }

    /**
     * Describes the nature of an operation.
     */
    public enum OperationType {

        /**
         * The first flag means the type may run on a background thread, and the second means the
         * UI is blocked while it runs. Every type currently blocks the UI. OperationModel matches
         * the operation column against name(), so renaming a constant stops it matching rows
         * already stored.
         */
        DELETE_FILE(true, true),
        MOVE_FILE(true, true),
        RENAME_FILE(true, true),
        DETECT_MICROPHONE(true, true),
        SAVE_FILE(true, true),
        EDIT_FILE(true, true),
        /**
         * The four types with a false first flag are exactly the ones
         * OperationModel.removeUiOperations deletes.
         */
        IS_CROPPING(false, true),
        DELETE_NOTIFICATION(false, true),
        NORMALIZATION_NOTIFICATION(false, true),
        WIND_NOTIFICATION(false, true),
        LOW_SPACE(true, true),
        SYNC(true, true),
        SHARE(true, true);

        private final boolean mIsBackgroundOperation;
        private final boolean mBlockUi;

        /**
         * Freshly created operation type.
         *
         * @param isBackgroundOperation can be performed in the background thread.
         * @param blockUi if the user interface should be blocked during the operation.
         */
        OperationType(boolean isBackgroundOperation, boolean blockUi) {
            mIsBackgroundOperation = isBackgroundOperation;
            mBlockUi = blockUi;
        }

        /**
         * Tells if the operation can be performed in the background thread.
         *
         * @return true if it can be performed in the background thread.
         */
        public boolean isBackgroundOperation() {
            return mIsBackgroundOperation;
        }

        /**
         * Tells if the operation should be blocking the UI.
         *
         * @return true if it should be blocking the UI.
         */
        public boolean isUiBlocking() {
            return mBlockUi;
        }
    }

    /**
     * Describes the state of the operation.
     */
    public enum OperationStatus {
        /**
         * OperationModel compares the status column with name(), so renaming a constant stops it
         * matching stored rows.
         */
        IDLE,
        RUNNING,
        SUCCESS,
        ERROR
    }
}
