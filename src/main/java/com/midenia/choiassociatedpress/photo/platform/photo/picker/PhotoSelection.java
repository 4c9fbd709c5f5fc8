/*
 * Process-wide holder for the current selection count and photo entries, shared through
 * getInstance. reset clears both.
 */
package com.midenia.choiassociatedpress.photo.platform.photo.picker;

import java.util.ArrayList;
import java.util.List;

public class PhotoSelection {

    private static PhotoSelection instance;
    private int selectedCount = 0;
    private List<PhotoEntry> entries = new ArrayList<>();
    public static PhotoSelection getInstance(){
        if(instance == null){
            synchronized (PhotoSelection.class){
                if(instance == null){
                    instance = new PhotoSelection();
                }
            }
        }
        return instance;
    }

    private PhotoSelection() {
    }

    public int getSelectedCount() {
        return selectedCount;
    }

    /**
     * Stored separately from entries, and nothing here keeps it equal to entries.size().
     */
    public void setSelectedCount(int selectedCount) {
        this.selectedCount = selectedCount;
    }

    public List<PhotoEntry> getEntries() {
        return entries;
    }

    /**
     * Copies into the existing list instead of replacing it, so lists returned earlier by
     * getEntries see the new contents.
     */
    public void setEntries(List<PhotoEntry> entries) {
        this.entries.clear();
        this.entries.addAll(entries);
    }

    public void reset(){
        this.selectedCount = 0;
        entries.clear();
    }
}
