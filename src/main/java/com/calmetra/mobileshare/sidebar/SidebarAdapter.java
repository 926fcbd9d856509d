package com.calmetra.mobileshare.sidebar;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calmetra.mobilesharelib.util.Preferences;

import pt.vodafone.liveontv.R;

/**
 * Adapter for the fixed four-entry sidebar list: contacts, history, terms and help.
 */
public final class SidebarAdapter extends RecyclerView.Adapter {

    /**
     * Context of the adapter.
     */
    private Context context;

    /**
     * Item listener to call when an item in the sidebar is clicked.
     */
    private SidebarItemListener listener;

    /**
     * Layout inflater used to inflate the item views.
     */
    private final LayoutInflater inflater;

    /**
     * Constructor.
     *
     * @param context  Context of the adapter.
     * @param listener Item listener to call when an item in the sidebar is clicked.
     */
    public SidebarAdapter(Context context, SidebarItemListener listener) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Must match the cases in onBindViewHolder, where positions 0 to 3 are the only ones
        // filled.
        return 4;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflate layout
        final View row = inflater.inflate(R.layout.sidebar_list_item, viewGroup, false);

        // Set view holder
        return new SidebarViewHolder(row, listener);
    }

    /**
     * Content is chosen by position alone. The highlight is read again from preferences on every
     * bind, so a new selection shows only after the list rebinds.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Get holder info
        final SidebarViewHolder holder = (SidebarViewHolder) viewHolder;

        // Check position
        switch (position) {
            case 0:
                // Contacts
                holder.labelView.setText(context.getString(R.string.sidebar_title_contacts));
                holder.iconView.setImageResource(R.drawable.ic_navigation_drawer_inicio);
                break;
            case 1:
                // History
                holder.labelView.setText(context.getString(R.string.sidebar_title_history));
                holder.iconView.setImageResource(R.drawable.ic_navigation_drawer_historico);
                break;
            case 2:
                // Terms
                holder.labelView.setText(context.getString(R.string.sidebar_title_terms));
                holder.iconView.setImageResource(R.drawable.ic_navigation_drawer_termos_e_condicoes);
                break;
            case 3:
                // Help
                holder.labelView.setText(context.getString(R.string.sidebar_title_help));
                holder.iconView.setImageResource(R.drawable.ic_navigation_drawer_ajuda);
                break;
            default:
                break;
        }

        // Check if item is selected
        boolean isActive = position ==
                Preferences.getInt("key_sidebar_selected_pos");

        // Set selected item state
        holder.rootLayout.setActivated(isActive);
        // All three views take the flag read from key_sidebar_selected_pos, so only the row at
        // that stored position looks active.
        holder.labelView.setActivated(isActive);
        holder.iconView.setActivated(isActive);
    }
}
