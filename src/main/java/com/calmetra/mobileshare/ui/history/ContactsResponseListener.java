package com.calmetra.mobileshare.ui.history;

import com.android.volley.Response;

import java.util.List;

/**
 * Receives the contact names requested in onCreate for SENT and DELIVERED uploads.
 */
final class ContactsResponseListener implements Response.Listener<List<String>>
{
    final ShareHistoryDetailsFragment fragment;
    final long startTime;

    ContactsResponseListener(ShareHistoryDetailsFragment fragment, long startTime)
    {
        this.fragment = fragment;
        this.startTime = startTime;
    }

    /**
     * Callback method called when the contact names have been received.
     *
     * @param response List of contact names.
     */
    @Override
    public void onResponse(List<String> response)
    {
        // compute response time
        final long elapsedTime = System.currentTimeMillis() - this.startTime;
        // A null or empty response leaves the names already in the list unchanged.
        if (response == null || response.isEmpty())
        {
        }
        else
        {
            // add names to list and notify adapter
            this.fragment.contactNames.clear();
            // Names are copied into the list shared with the adapter, so notifying it redraws the
            // rows without a new adapter.
            this.fragment.contactNames.addAll(response);
            this.fragment.contactsAdapter.notifyDataSetChanged();
        }
    }

}
