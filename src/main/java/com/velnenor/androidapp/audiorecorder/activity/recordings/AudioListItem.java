/*
 * Fills one list row with a recording's name, a summary line and an icon for its provider type.
 * The summary joins a duration, formatted as a time of day from a cleared calendar, with the
 * recording date and time in the locale's formats. The calendar and string builder are reused for
 * each update, so one instance must not be used from two threads at once.
 */
package com.velnenor.androidapp.audiorecorder.activity.recordings;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnenor.androidapp.audiorecorder.R;
import com.velnenor.androidapp.audiorecorder.model.Entry;
import com.velnenor.androidapp.common.activity.adapter.ItemAdapter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Adapter for single rows in the AudioListAdapter.
 */
public class AudioListItem implements ItemAdapter<Entry> {

    private final TextView mFilename;

    private final TextView mInfo;

    private final ImageView mTypeIcon;

    /**
     * Cleared and refilled on each update to build the date part.
     */
    private final StringBuilder mDescriptionBuilder;

    private final DateFormat mTimeFormat;

    private final DateFormat mDateFormat;

    /**
     * Used for the duration first and then the timestamp, so the duration must be formatted before
     * setTimeInMillis overwrites it.
     */
    private final Calendar mCalendar = new GregorianCalendar();

    /**
     * Fixed 24-hour pattern, so a duration reads as hours, minutes and seconds.
     */
    private final SimpleDateFormat mTimeFormatter = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

    /**
     * Constructor.
     *
     * @param context Context used to find resources.
     * @param row The item in the list which has this object.
     * @param timeFormat DateFormat used for the timestamp display.
     * @param dateFormat DateFormat used for the timestamp display.
     */
    public AudioListItem(Context context, View row, DateFormat timeFormat, DateFormat dateFormat) {
        mFilename = (TextView) row.findViewById(R.id.filename);
        mInfo = (TextView) row.findViewById(R.id.info);
        mTypeIcon = (ImageView) row.findViewById(R.id.type_icon);
        mTimeFormat = timeFormat;
        mDateFormat = dateFormat;
        mDescriptionBuilder = new StringBuilder();
    }

    @Override
    public void update(Context context, Entry audioRecord) {
        // Returns before any setText, so the row keeps whatever it showed before.
        if (audioRecord == null || audioRecord.getFormat() == null) {
            return;
        }

        String filename = audioRecord.getSimpleName();

        // Divides by one million and rounds to whole seconds: 95,400,000 gives 95.4, rounded to
        // 95.
        long totalSeconds = Math.round(audioRecord.getDuration() / 1000000f);
        mCalendar.clear();
        // The lenient calendar carries extra seconds into minutes and hours, so 95 seconds prints
        // as 00:01:35.
        mCalendar.set(Calendar.SECOND, (int) totalSeconds);
        String formattedDuration = mTimeFormatter.format(mCalendar.getTime());

        // The timestamp is read as epoch milliseconds.
        mCalendar.setTimeInMillis(audioRecord.getTimestamp());
        mDescriptionBuilder.setLength(0);
        mDescriptionBuilder.append(mDateFormat.format(mCalendar.getTime()));
        mDescriptionBuilder.append(" - ");
        mDescriptionBuilder.append(mTimeFormat.format(mCalendar.getTime()));
        String formattedDate = mDescriptionBuilder.toString();

        // The resource string takes the duration and the date as its two format arguments.
        String description =  context.getString(R.string.AURE_SUMMARY_RECORDER_PROPERTIES, formattedDuration, formattedDate);

        mFilename.setText(filename);
        mInfo.setText(description);
        mTypeIcon.setImageResource(audioRecord.getProviderType().drawableId());

    }
}
