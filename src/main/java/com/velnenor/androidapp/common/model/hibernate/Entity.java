package com.velnenor.androidapp.common.model.hibernate;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.velnenor.androidapp.common.model.hibernate.annotations.Column;
import com.velnenor.androidapp.common.model.hibernate.annotations.Id;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A row object. Its {@link Column} fields are what is stored in a table and what travels in a
 * Parcel; other fields are neither. Enums are held as their name().
 */
public abstract class Entity implements Parcelable {

    /**
     * @return the creator that rebuilds this kind of entity from a Parcel.
     */
    public abstract ParcelableCreator<? extends Entity> getCreator();

    /**
     * Puts every column of this entity into the values, each key being prefix + column name.
     * A null id is left out so that SQLite assigns one.
     *
     * @param values the values to fill.
     * @param prefix put before each column name.
     */
    public void writeToContentValue(ContentValues values, String prefix) {
        for (Field field : getColumns(getClass())) {
            String key = prefix + field.getAnnotation(Column.class).name();
            Object value = toStoredValue(get(field));
            if (value == null) {
                if (!field.isAnnotationPresent(Id.class)) {
                    values.putNull(key);
                }
            } else if (value instanceof Long) {
                values.put(key, (Long) value);
            } else if (value instanceof Integer) {
                values.put(key, (Integer) value);
            } else if (value instanceof Short) {
                values.put(key, (Short) value);
            } else {
                values.put(key, value.toString());
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the columns in the order of {@link #getColumns}; {@link ParcelableCreator} reads them
     * back in that order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        for (Field field : getColumns(getClass())) {
            dest.writeValue(toStoredValue(get(field)));
        }
    }

    /**
     * Reads the columns written by {@link #writeToParcel}.
     */
    void readFromParcel(Parcel source) {
        for (Field field : getColumns(getClass())) {
            set(field, source.readValue(getClass().getClassLoader()));
        }
    }

    /**
     * Reads the columns of the cursor's current row. Columns the cursor lacks are left as they are.
     */
    void readFromCursor(Cursor cursor) {
        for (Field field : getColumns(getClass())) {
            int index = cursor.getColumnIndex(field.getAnnotation(Column.class).name());
            if (index < 0) {
                continue;
            }
            Class<?> type = field.getType();
            Object value;
            if (cursor.isNull(index)) {
                value = null;
            } else if (type == long.class || type == Long.class) {
                value = cursor.getLong(index);
            } else if (type == int.class || type == Integer.class) {
                value = cursor.getInt(index);
            } else if (type == short.class || type == Short.class) {
                value = cursor.getShort(index);
            } else {
                value = cursor.getString(index);
            }
            set(field, value);
        }
    }

    /**
     * Lists the {@link Column} fields of the class and its superclasses up to Entity, sorted by
     * column name so that every process parcels them in the same order.
     */
    static List<Field> getColumns(Class<?> type) {
        List<Field> columns = new ArrayList<Field>();
        for (Class<?> c = type; c != null && c != Entity.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(Column.class)) {
                    field.setAccessible(true);
                    columns.add(field);
                }
            }
        }
        Collections.sort(columns, new Comparator<Field>() {
            @Override
            public int compare(Field a, Field b) {
                return a.getAnnotation(Column.class).name()
                        .compareTo(b.getAnnotation(Column.class).name());
            }
        });
        return columns;
    }

    /**
     * Enums are stored by name(); every other value as it is.
     */
    private static Object toStoredValue(Object value) {
        return (value instanceof Enum) ? ((Enum<?>) value).name() : value;
    }

    private Object get(Field field) {
        try {
            return field.get(this);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void set(Field field, Object value) {
        // Final fields keep their initial value, and a null leaves a primitive at its default.
        if (Modifier.isFinal(field.getModifiers())
                || (value == null && field.getType().isPrimitive())) {
            return;
        }
        if (value != null && field.getType().isEnum()) {
            value = Enum.valueOf((Class) field.getType(), value.toString());
        }
        try {
            field.set(this, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
