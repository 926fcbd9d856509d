package com.calmetra.mobilesharelib.model;

import java.io.Serializable;
import java.util.List;

/**
 * A group of the help screen: its title and its question and response items.
 */
public class HelpGroupItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;
    private List<HelpItem> items;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<HelpItem> getItems() {
        return items;
    }

    public void setItems(List<HelpItem> items) {
        this.items = items;
    }
}
