/*
 * Keeps the fragment's searchQuery in step with the search text and reposts pendingRunnable each
 * time the trimmed query actually changes. Removing before posting leaves at most one queued run
 * during fast typing. Submitting only hides the keyboard.
 */
package com.calmetra.mobileshare.ui.contacts;

import android.text.TextUtils;
import android.widget.SearchView;

import com.calmetra.mobileshare.utils.AndroidUtils;

/**
 * Keeps the search query up to date and reschedules the search when it changes
 */
final class SearchQueryListener implements SearchView.OnQueryTextListener {

    private final ContactsFragment fragment;

    SearchQueryListener(ContactsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        AndroidUtils.hideKeyboard(fragment.getActivity());
        // Returning true marks the submit as handled by this listener.
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Blank or whitespace-only text becomes null, so "  " and "" both mean no query, and " ab
        // " becomes "ab".
        String query = !TextUtils.isEmpty(newText.trim()) ? newText.trim() : null;
        Object[] logArgs = {query, fragment.searchQuery};
        // Nothing is posted when old and new are both null or equal. For example, going from "ab"
        // to "ab " trims to the same value.
        if ((fragment.searchQuery != null || query != null) &&
                (fragment.searchQuery == null || !fragment.searchQuery.equals(query))) {
            fragment.searchQuery = query;
            fragment.removeFromHandler(fragment.pendingRunnable);
            fragment.postToHandler(fragment.pendingRunnable);
        }
        return true;
    }
}
