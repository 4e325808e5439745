package com.velnenor.androidapp.common.model.hibernate;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Array;

/**
 * The Parcelable.Creator of an entity class: a new instance reads back the columns that
 * {@link Entity#writeToParcel} wrote.
 *
 * @param <T> the entity class.
 */
public class ParcelableCreator<T extends Entity> implements Parcelable.Creator<T> {

    private final Class<T> mClass;

    /**
     * @param clazz the entity class; it needs a public no-argument constructor.
     */
    public ParcelableCreator(Class<T> clazz) {
        mClass = clazz;
    }

    /** {@inheritDoc} */
    @Override
    public T createFromParcel(Parcel source) {
        T entity;
        try {
            entity = mClass.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        entity.readFromParcel(source);
        return entity;
    }

    /** {@inheritDoc} */
    @Override
    @SuppressWarnings("unchecked")
    public T[] newArray(int size) {
        return (T[]) Array.newInstance(mClass, size);
    }
}
