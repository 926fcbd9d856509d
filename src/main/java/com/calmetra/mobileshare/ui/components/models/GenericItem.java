package com.calmetra.mobileshare.ui.components.models;

/**
 * A GenericItem is used as a wrapper for a list item, holding its data and its position.
 * {@hide}
 */
public class GenericItem<T> {

    public T data; // the wrapped object that will be later represented visually
    public int position; // the position of this item

    /**
     * Both fields are public and mutable. Nothing here keeps position in step with the item's
     * place in a list.
     */
    public GenericItem(T data, int position) {
        this.position = position;
        this.data = data;
    }
}
