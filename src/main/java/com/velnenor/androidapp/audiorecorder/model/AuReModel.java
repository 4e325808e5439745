package com.velnenor.androidapp.audiorecorder.model;

import android.content.Context;

import com.velnenor.androidapp.audiorecorder.model.memory.CurrentRecordingModel;
import com.velnenor.androidapp.audiorecorder.model.memory.OperationModel;
import com.velnenor.androidapp.audiorecorder.model.memory.PlayerModel;
import com.velnenor.androidapp.audiorecorder.model.memory.RecorderModel;
import com.velnenor.androidapp.audiorecorder.model.memory.SelectedEntryModel;
import com.velnenor.androidapp.common.model.database.DatabaseManager;
import com.velnenor.androidapp.common.model.file.FileManager;
import com.velnenor.androidapp.common.model.preference.PreferenceManager;

/**
 * Class that holds all the models of the application.
 * Can be considered a facade to all the application models since it
 * allows access to any of the other models through and instance of this class.
 */
public class AuReModel {

    private static final String DATABASE_NAME = "audio_recorder.db";
    /**
     * One version number is shared by the database, the memory database, the preferences and the
     * file manager. Raising it affects all four.
     */
    private static final int MODEL_VERSION = 3;
    private static final String FILE_STORAGE_NAME = "recordings";
    /**
     * This is a temporary database that holds information only for the
     * amount of time the application is running. This database is always
     * erased when starting the application. This database will never
     * create an actual file on the internal storage.
     * It is meant to be used for one shot tasks, like storing a state
     * or holding data temporarily.
     */
    private static final String MEMORY_DATABASE_NAME = null;

    private final DatabaseManager mDbManager;
    private final DatabaseManager mMemoryDbManager;
    private final PreferenceManager mPreferenceManager;
    private final FileManager mFileManager;

    /**
     * Every model is registered with its manager here. The getters below only look models up, so a
     * getter has nothing to find for a model not added in this constructor.
     */
    public AuReModel(Context context) {
        mDbManager = new DatabaseManager(context, DATABASE_NAME, MODEL_VERSION);
        mDbManager.addModel(new EntryModel(context, mDbManager));

        // Models registered on this manager hold run-time state only and share the schema version
        // with the persistent database.
        mMemoryDbManager = new DatabaseManager(context, MEMORY_DATABASE_NAME, MODEL_VERSION);
        mMemoryDbManager.addModel(new OperationModel(context, mMemoryDbManager));
        mMemoryDbManager.addModel(new SelectedEntryModel(context, mMemoryDbManager));
        mMemoryDbManager.addModel(new CurrentRecordingModel(context, mMemoryDbManager));
        mMemoryDbManager.addModel(new PlayerModel(context, mMemoryDbManager));
        mMemoryDbManager.addModel(new RecorderModel(context, mMemoryDbManager));

        mPreferenceManager = new PreferenceManager(context, MODEL_VERSION);
        mPreferenceManager.addModel(new SettingsModel(context, mPreferenceManager));

        mFileManager = new FileManager(context, FILE_STORAGE_NAME, MODEL_VERSION);
        mFileManager.addModel(new ExternalMusicRecordModel(context, mFileManager));
        mFileManager.addModel(new ExternalVoiceRecordModel(context, mFileManager));
        mFileManager.addModel(new MusicRecordModel(context, mFileManager));
        mFileManager.addModel(new VoiceRecordModel(context, mFileManager));
    }

    /**
     * @return The EntryModel for the application.
     */
    public EntryModel getEntryModel() {
        return (EntryModel) mDbManager.getModel(EntryModel.MODEL_NAME);
    }

    /**
     * @return The SettingsModel for the application.
     */
    public SettingsModel getSettingsModel() {
        // "preferences" must equal the name SettingsModel reports.
        return (SettingsModel) mPreferenceManager.getModel("preferences");
    }

    /**
     * @return The model of the music saved files.
     */
    public MusicRecordModel getMusicRecordModel() {
        // The internal music model is looked up with the FILE_STORAGE_NAME prefix, while the
        // external one uses its bare MODEL_NAME "music recordings". Both live in the same
        // FileManager, so these keys must not be swapped or unified.
        return (MusicRecordModel)
                mFileManager.getModel("recordings/music recordings");
    }

    /**
     * @return The model of the voice saved files.
     */
    public VoiceRecordModel getVoiceRecordModel() {
        // The same prefix rule applies as for the music key.
        return (VoiceRecordModel)
                mFileManager.getModel("recordings/voice recordings");
    }

    /**
     * @return The model of the external voice saved files.
     */
    public ExternalVoiceRecordModel getExternalVoiceRecordModel() {
        // The bare name "voice recordings" here is distinct from the prefixed key used for the
        // internal voice model.
        return (ExternalVoiceRecordModel)
                mFileManager.getModel(ExternalVoiceRecordModel.MODEL_NAME);
    }

    /**
     * @return The model of the external music saved files.
     */
    public ExternalMusicRecordModel getExternalMusicRecordModel() {
        return (ExternalMusicRecordModel)
                mFileManager.getModel(ExternalMusicRecordModel.MODEL_NAME);
    }

    /**
     * This model holds no persistent behavior so its table in the database
     * will be dropped everytime the database is opened. Beware of that
     * if by any reason you need to persist this model's rows or tables.
     *
     * @return The operations model used for checking the state of ongoing operations.
     */
    public OperationModel getOperationModel() {
        // Keys for the memory models are literals and must match the name each model reports.
        return (OperationModel) mMemoryDbManager.getModel("operations");
    }

    /**
     * This model holds no persistent behavior so its table in the database
     * will be dropped everytime the database is opened. Beware of that
     * if by any reason you need to persist this model's rows or tables.
     *
     * @return The model holding the selected entry.
     */
    public SelectedEntryModel getSelectedEntryModel() {
        return (SelectedEntryModel) mMemoryDbManager.getModel("selected_entry");
    }

    /**
     * This model holds no persistent behavior so its table in the database
     * will be dropped everytime the database is opened. Beware of that
     * if by any reason you need to persist this model's rows or tables.
     *
     * @return The object used to store the latest created recording entry.
     */
    public CurrentRecordingModel getCurrentRecordingModel() {
        return (CurrentRecordingModel) mMemoryDbManager.getModel("current_recording");
    }

    /**
     * This model holds no persistent behavior so its table in the database
     * will be dropped everytime the database is opened. Beware of that
     * if by any reason you need to persist this model's rows or tables.
     *
     * @return The player model used to store the state of the player.
     */
    public PlayerModel getPlayerModel() {
        return (PlayerModel) mMemoryDbManager.getModel("player");
    }

    /**
     * This model holds no persistent behavior so its table in the database
     * will be dropped everytime the database is opened. Beware of that
     * if by any reason you need to persist this model's rows or tables.
     *
     * @return The recorder model used to store the state of the recorder.
     */
    public RecorderModel getRecorderModel() {
        return (RecorderModel) mMemoryDbManager.getModel("recorder");
    }

}
