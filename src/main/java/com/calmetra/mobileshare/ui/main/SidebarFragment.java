package com.calmetra.mobileshare.ui.main;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmetra.mobileshare.sidebar.SidebarAdapter;
import com.calmetra.mobileshare.ui.abstracts.AbstractFragment;
import com.calmetra.mobileshare.ui.components.CustomToolbar;
import com.calmetra.mobilesharelib.component.roundimage.RoundedImageView;
import com.calmetra.mobilesharelib.util.Preferences;
import com.calmetra.mobilesharelib.util.image.UserImageStore;

import pt.vodafone.liveontv.R;

/**
 * Side drawer fragment implementation. Shows the user's info and the sidebar entries,
 * and switches to the contacts, history, terms, help and user info areas.
 */
public class SidebarFragment extends AbstractFragment {

    private Context context;

    private TextView usernameView;
    private TextView accountView;

    /**
     * Layout's avatar view
     */
    private RoundedImageView avatarView;

    /**
     * Adapter used to delegate the list of sidebar's elements drawing to a separate and reusable class.
     */
    SidebarAdapter sidebarAdapter;

    /**
     * Communication with the {@link MainActivity}
     */
    DrawerController drawerController;

    /**
     * Listener for the sidebar entries' clicks
     */
    private com.calmetra.mobileshare.sidebar.SidebarItemListener adapterListener = new SidebarItemListener(this);

    /**
     * Listener for the user's info area click.
     */
    private View.OnClickListener userAreaListener = new UserAreaClickListener(this);

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must implement DrawerController, or the field stays null and the click
        // listeners fail when they call it. Both onAttach overloads set it, so either attach path
        // covers it.
        try {
            drawerController = (DrawerController) activity;
        } catch (ClassCastException e) {
            // do nothing
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            drawerController = (DrawerController) context;
        } catch (ClassCastException e) {
            // do nothing
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the application context, so no activity reference is held; cleared in onDestroy.
        // The layout manager and adapter are built from it in onCreateView.
        context = getActivity().getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Views are looked up before refreshUserInfo, which writes to them without null checks.
        final View v = inflater.inflate(R.layout.sidebar_fragment, container, false);
        avatarView = RoundedImageView.class.cast(v.findViewById(R.id.iv_user_photo));
        usernameView = TextView.class.cast(v.findViewById(R.id.tv_username));
        accountView = TextView.class.cast(v.findViewById(R.id.tv_user_account));
        final RecyclerView sideContent = RecyclerView.class.cast(v.findViewById(R.id.lv_sidebar));

        // listen for the click on the user area to open the userinfo fragment
        final RelativeLayout userArea = RelativeLayout.class.cast(v.findViewById(R.id.rl_user_area));
        userArea.setOnClickListener(userAreaListener);

        // Get the user related information
        refreshUserInfo();

        // Initialize layout manager
        final LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);

        // init recycler view
        sideContent.setHasFixedSize(true);
        sideContent.setLayoutManager(layoutManager);

        // bind adapter to view
        sidebarAdapter = new SidebarAdapter(context, adapterListener);
        sideContent.setAdapter(sidebarAdapter);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        context = null;
    }

    @Override
    protected final CustomToolbar obtainToolbar() {
        // The sidebar has no toolbar of its own.
        return null;
    }

    /**
     * Must run after onCreateView has found the views.
     */
    public final void refreshUserInfo() {
        // set the user name (first & last)
        final String firstName = Preferences.getString("key_user_first_name", null);
        final String lastName = Preferences.getString("key_user_surname", null);
        // Missing parts become empty. First "A" and surname "B" give "A B"; a surname alone gives
        // " B" with a leading space; neither gives "".
        final String name = ((firstName == null) ? "" : firstName) + ((lastName == null) ? "" : (" " + lastName));
        usernameView.setText(name);

        // set the user account number
        String account = Preferences.getString("key_user_account", null);
        if (account != null && !account.isEmpty()) {
            // Nine characters group as 3-3-rest, so "123456789" becomes "123 456 789". Other
            // lengths group as 3-3-3-rest, so "1234567890" becomes "123 456 789 0". Text with no
            // matching digit run is shown unchanged.
            if (account.length() == 9) {
                account = account.replaceFirst("(\\d{3})(\\d{3})(\\d+)", "$1 $2 $3");
            } else {
                account = account.replaceFirst("(\\d{3})(\\d{3})(\\d{3})(\\d+)", "$1 $2 $3 $4");
            }
            accountView.setVisibility(View.VISIBLE);
            accountView.setText(account);
        } else {
            accountView.setVisibility(View.GONE);
        }

        // set the user photo
        if (Preferences.getString("key_user_photo_uri", null) != null) {
            // Only the presence of the photo URI key is checked before the stored image is loaded.
            avatarView.setImageBitmap(UserImageStore.loadUserImage());
        } else {
            avatarView.setImageResource(R.drawable.avatar_default);
        }
    }
}
