package com.calmetra.mobilesharelib.model;

import java.io.Serializable;
import java.util.List;

/**
 * Serialization succeeds only if the wrapped list implementation is itself serializable. The bound
 * on T covers only the items.
 */
public class SerializableListWrapper<T extends Serializable> implements Serializable {
    private List<T> mWrappedItems;

    /**
     * Wraps a list inside a Serializable object. This method should be used when a List needs to
     * be set as an extra data on a {@link android.app.Activity} intent, or passed through a
     * {@link android.os.Message} as {@link android.os.Message#obj}, etc
     *
     * @param itemsList The list of {@link Serializable} objects
     */
    public SerializableListWrapper(List<T> itemsList) {
        // Keeps a reference to the given list, not a copy.
        mWrappedItems = itemsList;
    }

    /**
     * Gets the contained list within a {@link SerializableListWrapper} object
     *
     * @return The list of {@link Serializable} objects
     */
    public List<T> getWrappedItems() {
        return mWrappedItems;
    }
}
