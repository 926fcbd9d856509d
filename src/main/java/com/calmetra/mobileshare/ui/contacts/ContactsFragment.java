/*
 * Shows a sectioned list of boxes found on the network, the signed-in account and address-book
 * contacts, and lets the user select recipients before starting a share. Selections live in
 * selectedContacts keyed by contact id, and every change to it is followed by refreshSelection and
 * updateShareButton so the list and the start button stay in step. onCreate loads the account and
 * builds the shake detector, onCreateView builds two adapters, onResume registers broadcast
 * receivers and reloads the sections, and onPause undoes that registration. Searching swaps the
 * list between the full adapter and a results adapter, and the package-level static helpers act on
 * a fragment instance passed to them.
 */
package com.calmetra.mobileshare.ui.contacts;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SearchView;
import android.widget.TextView;

import com.jensdriller.libs.undobar.UndoBar;
import com.tonicartos.superslim.LayoutManager;
import com.calmetra.companionlib.model.Box;
import com.calmetra.companionlib.search.BoxManager;
import com.calmetra.mobileshare.MobileShare;
import com.calmetra.mobileshare.contactlist.ContactsAdapter;
import com.calmetra.mobileshare.contactlist.ItemClickCallback;
import com.calmetra.mobileshare.ui.abstracts.AbstractActionBarActivity;
import com.calmetra.mobileshare.ui.abstracts.AbstractFragment;
import com.calmetra.mobileshare.ui.components.CustomToolbar;
import com.calmetra.mobileshare.ui.components.CustomToolbarLogoType;
import com.calmetra.mobileshare.ui.components.decorations.InsetDecoration;
import com.calmetra.mobileshare.ui.components.models.AccountItem;
import com.calmetra.mobileshare.ui.components.models.ContactItem;
import com.calmetra.mobileshare.ui.components.models.BoxItem;
import com.calmetra.mobileshare.ui.components.models.ContactsSection;
import com.calmetra.mobileshare.ui.components.models.DummyContact;
import com.calmetra.mobileshare.ui.components.models.HeaderItem;
import com.calmetra.mobileshare.ui.components.models.SelectableItem;
import com.calmetra.mobileshare.ui.dialog.AppAlertDialog;
import com.calmetra.mobileshare.ui.dialog.Toaster;
import com.calmetra.mobileshare.ui.gallery.GalleryFragment;
import com.calmetra.mobileshare.ui.gallery.LocalPlayGalleryFragment;
import com.calmetra.mobileshare.ui.share.ShareActivity;
import com.calmetra.mobileshare.utils.IntentFactory;
import com.calmetra.mobilesharelib.api.BoxService;
import com.calmetra.mobilesharelib.api.Services;
import com.calmetra.mobilesharelib.manager.AccountValidator;
import com.calmetra.mobilesharelib.manager.ShareSettings;
import com.calmetra.mobilesharelib.manager.checkaccount.CheckAccountService;
import com.calmetra.mobilesharelib.manager.connectivity.ConnectivityManager;
import com.calmetra.mobilesharelib.model.AccountContact;
import com.calmetra.mobilesharelib.model.AddressBookContact;
import com.calmetra.mobilesharelib.model.BoxContact;
import com.calmetra.mobilesharelib.model.Contact;
import com.calmetra.mobilesharelib.util.Preferences;
import com.calmetra.mobilesharelib.util.ShakeDetector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import pt.vodafone.liveontv.R;

/**
 * Subclasses can change behaviour through allowMultiSelect, getSections, hasInfoIcon and
 * startShare, which the setup and share paths call instead of hard-coding their choices.
 */
public class ContactsFragment extends AbstractFragment
{
    /**
     * The item whose BoxContact is in selectedContacts, or null when no box is selected;
     * updateBoxes and startShare cast it to BoxItem, so only box items are stored here.
     */
    protected SelectableItem selectedBoxItem;
    
    /**
     * Application context, refreshed in onResume; receivers are registered and unregistered
     * through it, so both calls must go through the same context.
     */
    protected Context context;
    /**
     * Maintains a reference of all selected contacts.
     */
    protected Map<Integer, Contact> selectedContacts = new LinkedHashMap<Integer, Contact>();
    
    /**
     * Maintains a reference for the account the user is logged in.
     */
    protected String userAccount = null;

    /**
     * Shows either contactsAdapter (all sections) or searchAdapter (query results); performSearch
     * decides which is attached.
     */
    RecyclerView contactsList;
    ContactsAdapter contactsAdapter;
    ContactsAdapter searchAdapter;

    private RelativeLayout emptyContactsLayout;
    private ScrollView emptySearchScroll;
    private LinearLayout startShareButton;
    private ImageView startShareIcon;
    private TextView startShareText;
    SearchView searchView;
    private UndoBar undoBar;

    private ShakeDetector sensorHelper;

    private View rootView;

    /**
     * Together with hasSearchResults this picks which of the three views updateEmptyState shows; a
     * null or empty query means no search is active.
     */
    String searchQuery;
    boolean hasSearchResults = false;

    Runnable pendingRunnable = new ContactsRefreshTask(this);

    private View.OnTouchListener touchListener = new SearchViewTouchListener(this);

    private View.OnClickListener clickListener = new ButtonClickListener(this);

    // Search related listeners
    private SearchView.OnQueryTextListener queryTextListener = new SearchQueryListener(this);

    private SearchView.OnCloseListener closeListener = new SearchCloseListener(this);

    private ItemClickCallback adapterListener = new ItemSelectionListener(this);

    /**
     * The three receivers below are registered in onResume and unregistered in onPause, so the two
     * methods must stay paired.
     */
    private BroadcastReceiver connectivityReceiver = new ConnectivityChangeReceiver(this);

    private BroadcastReceiver boxFoundReceiver = new SearchBoxesReceiver(this);

    private BroadcastReceiver accountStatusReceiver = new CheckAccountReceiver(this);

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
	super.onCreate(savedInstanceState);
	setHasOptionsMenu(true);

	context = getActivity().getApplicationContext();

	// Load account
	userAccount = Preferences.getString2("key_user_account", null);
	// Normalise an empty stored account to null so it counts as no account.
	if (userAccount != null && userAccount.isEmpty()) {
	    userAccount = null;
	}
	
        Vibrator vb = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // The detector is only built here; onResume starts it and onPause stops it by releasing
        // its sensor manager.
        sensorHelper = new ShakeDetector(context);
        sensorHelper.listener = new VibrationCallback(this, vb);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
		    ViewGroup container, Bundle savedInstanceState)
    {
	super.onCreateView(inflater, container, savedInstanceState);

	rootView = inflater.inflate(R.layout.contacts_fragment, container, false);

	contactsList = (RecyclerView) rootView.findViewById(R.id.rv_contacts_list);
	emptyContactsLayout = (RelativeLayout) rootView.findViewById(R.id.rl_empty_contacts_list);
	ScrollView emptyContactsScroll = (ScrollView) rootView.findViewById(R.id.sv_empty_contacts_list);
	emptySearchScroll = (ScrollView) rootView.findViewById(R.id.sv_empty_search_list);
	TextView emptySearchText = (TextView) rootView.findViewById(R.id.tv_empty_search_list);

	// Configure start button
	startShareButton = (LinearLayout) rootView.findViewById(R.id.ll_start_share_button);
	// The start button and the info icon share one click listener, which tells them apart by the
	// view clicked.
	startShareButton.setOnClickListener(clickListener);
	startShareIcon = (ImageView) rootView.findViewById(R.id.iv_start_share_icon);
	startShareText = (TextView) rootView.findViewById(R.id.tv_start_share_text);

	// Configure info icon button
	ImageView infoIconButton = (ImageView) rootView.findViewById(R.id.iv_info_icon_button);
	// A resource flag decides whether the info icon is shown; when it is hidden no listener is
	// attached.
	if (hasInfoIcon()) {
	    infoIconButton.setVisibility(View.VISIBLE);
	    infoIconButton.setOnClickListener(clickListener);
	} else {
	    infoIconButton.setVisibility(View.GONE);
	}

	contactsList.setLayoutManager(new LayoutManager(getActivity()));

	// Insets between items are added only where landscape is allowed, with the vertical spacing
	// used for both vertical edges.
	if (MobileShare.allowsLandscape((Context) getActivity())) {
	    Resources res = getResources();
	    contactsList.addItemDecoration(new InsetDecoration(res.getDimensionPixelSize(R.dimen.contacts_list_item_vertical_spacing),
		res.getDimensionPixelSize(R.dimen.contacts_list_item_vertical_spacing),
		res.getDimensionPixelSize(R.dimen.contacts_list_item_horizontal_spacing)));
	}

	// Both adapters get the same item callback and multi-select flag, so tapping a search result
	// selects exactly like tapping in the full list.
	contactsAdapter = new ContactsAdapter(getActivity(), adapterListener, allowMultiSelect());
	contactsList.setAdapter(contactsAdapter);
	contactsList.setOnTouchListener(touchListener);

	// Gives the adapter a box list before any discovery result arrives; updateEmptyState reads
	// contactsAdapter.boxes below.
	contactsAdapter.setBoxes(new ArrayList<Box>());

	searchAdapter = new ContactsAdapter(getActivity(), adapterListener, allowMultiSelect());

	// The same touch listener is set on the list and on both empty views so touches behave alike
	// whichever one is visible.
	emptyContactsScroll.setOnTouchListener(touchListener);
	emptySearchText.setOnTouchListener(touchListener);

	// A newly created view starts with no active search, so the first updateEmptyState picks
	// between the full list and the empty-contacts layout.
	searchQuery = null;
	hasSearchResults = false;
	updateEmptyState();

	return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
	outState.putString("WORKAROUND_FOR_BUG_19917_KEY",
		"WORKAROUND_FOR_BUG_19917_VALUE");
	super.onSaveInstanceState(outState);
    }

    final void updateShareButton()
    {
	// Can run before onCreateView or from a callback with no view; without the views there is
	// nothing to update.
	if (startShareButton == null || startShareIcon == null || startShareText == null) {
	    return;
	}

	// The activated state switches the button, icon and text to their selected look whenever at
	// least one contact is selected.
	if ((selectedContacts != null) && (!selectedContacts.isEmpty())) {
	    startShareButton.setActivated(true);
	    startShareIcon.setImageResource(R.drawable.contacts_selected_camera_icon_selector);
	    startShareText.setActivated(true);
	} else {
	    startShareButton.setActivated(false);
	    startShareIcon.setImageResource(R.drawable.contacts_camera_icon_selector);
	    startShareText.setActivated(false);
	}
    }

    @Override
    protected CustomToolbar obtainToolbar()
    {
	return configureToolbarWithTitle(getString(R.string.sidebar_title_contacts));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
	inflater.inflate(R.menu.contacts_menu, menu);

	SearchManager searchManager = (SearchManager) getActivity()
			.getSystemService(Context.SEARCH_SERVICE);
	MenuItem searchItem = menu.findItem(R.id.action_show_search);
	// The search widget is the action view of the menu item; everything below, including the
	// superclass call, runs only when it exists.
	searchView = (SearchView) searchItem.getActionView();
	if (searchView != null) {
	    searchView.setQueryHint(getString(R.string.contacts_list_placeholder_search));
	    
	    //configure the maxWidth for search with only the width available
	    Activity context = getActivity();
	    if (context != null) {
		DisplayMetrics metrics = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		final int width = metrics.widthPixels;
		int logoWidth = (int) context.getResources().getDimension(R.dimen.toolbar_logo_width);
		int searchMaxWidth = (int) context.getResources().getDimension(R.dimen.toolbar_search_max_width);

		// Caps the search field to the screen width minus the logo. Example: a 1080 px screen with
		// a 300 px logo gives 780 px; with a 900 px maximum, 780 is applied, while a result at or
		// above 900 leaves the max width unchanged.
		int allowedSearchWidth = width - logoWidth;
		if (allowedSearchWidth < searchMaxWidth){
		    searchView.setMaxWidth(allowedSearchWidth);
		}
	    }
	    
	    searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity()
			    .getComponentName()));

	    // The platform search plate id is looked up by name so its background can be replaced with
	    // the app drawable.
	    int textViewID = searchView.getContext().getResources()
			    .getIdentifier("android:id/search_plate", null, null);
	    View someView = searchView.findViewById(textViewID);
	    someView.setBackgroundResource(R.drawable.abc_textfield_search_default_holo_dark);
	    searchView.setOnQueryTextListener(queryTextListener);
	    searchView.setOnCloseListener(closeListener);
	    searchView.setOnQueryTextFocusChangeListener(new SearchFocusListener(this));
	    super.onCreateOptionsMenu(menu, inflater);
	}
    }

    /**
     * Passed to both adapters at creation; subclasses return false to restrict selection.
     */
    protected boolean allowMultiSelect()
    {
	return true;
    }

    /**
     * The order of this list is the order refreshSections loads the sections; RECENT is not in the
     * default list, so recent contacts load only in subclasses that add it.
     */
    protected List<ContactsSection> getSections()
    {
	return Arrays.asList(ContactsSection.BOXES, ContactsSection.ACCOUNTS, ContactsSection.CONTACTS);
    }

    final void refreshBoxes()
    {
	// Acts only while the box service is disconnected: on Wi-Fi it starts a connection, otherwise
	// it clears the box list. A connected service is left alone.
	if (getSections().contains(ContactsSection.BOXES)) {
	    BoxService boxService = Services.box();
	    if (!boxService.isConnected()) {
		if (ConnectivityManager.currentNetworkType == ConnectivityManager.NetworkType.WIFI) {
		    boxService.connect();
		}
		else {
		    // Show no boxes message
		    updateBoxes(new ArrayList<Box>());
		}
	    }
	}
    }

    /**
     * Pushes the current selection into whichever adapter is attached, the full one or the search
     * one; any other adapter is only redrawn.
     */
    final void refreshSelection()
    {
	if (contactsList != null) {
	    new StringBuilder("Updating selected items | size=").append(selectedContacts.size());
	    RecyclerView.Adapter adapter = contactsList.getAdapter();
	    if (adapter != null) {
		if (adapter instanceof ContactsAdapter) {
		    ((ContactsAdapter) adapter).setSelectedContacts(selectedContacts);
		}
		else {
		    adapter.notifyDataSetChanged();
		}
	    }
	}
    }

    /**
     * Selection is emptied first, then the list and the start button are refreshed from the empty
     * map.
     */
    final void clearSelection()
    {
	if (selectedContacts != null) {
	    selectedContacts.clear();
	}
	refreshSelection();
	updateShareButton();
    }

    final void updateEmptyState()
    {
	// Checks run in order: an active search with results shows the list, one without results shows
	// the empty-search view, and otherwise the list shows if any section has content. Example:
	// boxes holding only a header (size 1), no pinned entries and no contacts falls through to the
	// empty-contacts layout.
	if (searchQuery != null && !searchQuery.isEmpty() && hasSearchResults) {
	    contactsList.setVisibility(View.VISIBLE);
	    emptyContactsLayout.setVisibility(View.GONE);
	    emptySearchScroll.setVisibility(View.GONE);
	}
	else if (searchQuery != null && !searchQuery.isEmpty() && !hasSearchResults) {
	    contactsList.setVisibility(View.GONE);
	    emptyContactsLayout.setVisibility(View.GONE);
	    emptySearchScroll.setVisibility(View.VISIBLE);
	}
	// A box or account section holding only its header counts as empty
	else if (contactsAdapter != null && (contactsAdapter.boxes.size() > 1
		|| contactsAdapter.pinnedContacts.size() > 1 || !contactsAdapter.contacts.isEmpty())) {
	    contactsList.setVisibility(View.VISIBLE);
	    emptyContactsLayout.setVisibility(View.GONE);
	    emptySearchScroll.setVisibility(View.GONE);
	}
	else {
	    contactsList.setVisibility(View.GONE);
	    emptyContactsLayout.setVisibility(View.VISIBLE);
	    emptySearchScroll.setVisibility(View.GONE);
	}
    }

    /**
     * Updates the account entry
     */
    private synchronized void updateAccountEntry()
    {
	if (!TextUtils.isEmpty(userAccount)) {
	    new StringBuilder("Updating account | account=").append(userAccount);
	    if (contactsAdapter != null) {
		ContactsAdapter adapter = contactsAdapter;
		String account = userAccount;
		if (!TextUtils.isEmpty(account) || !adapter.pinnedContacts.isEmpty()) {
		    adapter.pinnedContacts.clear();
		    if (!TextUtils.isEmpty(account)) {
			// The header uses a placeholder contact carrying the localised label.
			adapter.pinnedContacts.add(new HeaderItem(new DummyContact(adapter.context.getString(R.string.contacts_list_label_my_account)), 0));
			adapter.pinnedContacts.add(new AccountItem(new AccountContact(account)));
		    }
		    adapter.notifyDataSetChanged();
		}
	    }
	    // Posts a redraw to the UI thread in addition to the adapter's own notification.
	    notifyDataChanged();

	    updateShareButton();
	}
    }

    /**
     * Replaces the box section with the given list and drops the box selection when the selected
     * box is no longer among the results. Box membership is tested with contains, so it depends on
     * Box equality.
     */
    private synchronized void updateBoxes(List<Box> result)
    {
	new StringBuilder("Updating boxes | size=").append(result.size());
	if (contactsAdapter != null) {
	    contactsAdapter.setBoxes(result);
	}

	if (selectedBoxItem != null) {
	    if (!result.contains(((BoxItem) selectedBoxItem).box)) {
		// The selected box contact is kept under the id -2
		selectedContacts.remove(Integer.valueOf(BoxContact.ID_BOX));
		selectedBoxItem = null;
	    }
	}

	notifyDataChanged();

	updateShareButton();
    }

    final void notifyDataChanged()
    {
	// The redraw runs through runOnUiThread, so it lands on the UI thread whichever thread calls
	// this.
	getActivity().runOnUiThread(new RefreshRunnable(this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
	(new Object[1])[0] = item;

	// Handle item selection
	switch (item.getItemId())
	{
	// The search item is consumed here because its action view handles the interaction; other
	// items go to the superclass.
	case R.id.action_show_search:
	    // Do nothing
	    break;
	default:
	    return super.onOptionsItemSelected(item);
	}
	return true;
    }

    protected void startShare()
    {
	// A selected box leads to the local-play gallery with that box as argument, but only when the
	// stored item still carries a box; otherwise the user chooses between camera and video share,
	// and DialogButtonListener handles the choice.
	if (this.selectedContacts.containsKey(BoxContact.ID_BOX)) {
	    LocalPlayGalleryFragment fragment = new LocalPlayGalleryFragment();
	    Bundle args = new Bundle();
	    if (selectedContacts.containsKey(BoxContact.ID_BOX)) {
		((BoxContact) selectedContacts.get(BoxContact.ID_BOX)).getIp();
		if (selectedBoxItem != null && ((BoxItem) selectedBoxItem).box != null) {
		    // Add arguments to the fragment
		    args.putSerializable("com.calmetra.mobileshare.intent.extra.SELECTED_STB", ((BoxItem) selectedBoxItem).box);
		    fragment.setArguments(args);
		    replaceFragment(fragment, true);
		}
	    }
	}
	else {
	    if (isAdded()) {
		AppAlertDialog.show(getActivity().getSupportFragmentManager(), getString(R.string.contacts_list_title_choose_share_type),
				new String[] { getString(R.string.contacts_list_text_camera_share), getString(R.string.contacts_list_text_video_share) },
				new DialogButtonListener(this));
	    }
	}
    }

    /**
     * The selected contacts are copied into an ArrayList so they can be put into the bundle as one
     * serializable value, in selection order.
     */
    protected final void showShareDialog()
    {
	// Set arguments
	GalleryFragment fragment = new GalleryFragment();
	Bundle args = new Bundle();
	args.putSerializable("com.calmetra.mobileshare.intent.extra.SELECTED_CONTACTS", new ArrayList<Contact>(selectedContacts.values()));
	fragment.setArguments(args);
	replaceFragment(fragment, true);
    }

    protected boolean hasInfoIcon()
    {
	// Reads a resource flag; when no resources are available the icon is treated as hidden.
	Resources res = getResources();
	if (res != null) {
	    return res.getBoolean(R.bool.show_info_icon_on_share);
	}
	return false;
    }

    public final void dismissUndoBar()
    {
	if (undoBar != null) {
	    undoBar.hide();
	}
    }

    @Override
    public void onResume()
    {
	super.onResume();

	// Order matters here: the detector starts, the context is refreshed, one-shot preference flags
	// are consumed, receivers are registered, and only then are sections and boxes reloaded.
	services.trackScreen(getString(R.string.analytics_screen_contacts));

	// Start vibration detector
	sensorHelper.start();

	this.context = getActivity().getApplicationContext();
	// If needed clear selection
	if (Preferences.getBoolean2("key_share_started_clean_contacts_selected")) {
	    clearSelection();
	}
	Preferences.setBoolean("key_share_started_clean_contacts_selected", false);

	updateShareButton();

	// The flag is reset before the bar is built so the undo bar is shown only once per request.
	if (Preferences.getBoolean2("key_undotoast_show")) {
	    Preferences.setBoolean("key_undotoast_show", false);
	    undoBar = new UndoBar(getActivity());
	    undoBar.setMessage(getString(R.string.undotoast_uploading_file));
	    undoBar.setListener(new UndoUploadListener(this));
	    undoBar.show();
	}

	// Register connectivity receiver
	IntentFilter connectivityFilter = new IntentFilter();
	connectivityFilter.addAction("com.calmetra.mobileshare.broadcast.action.CONNECTIVITY_STATUS");
	context.registerReceiver(connectivityReceiver, connectivityFilter);

	// Register box found receiver
	IntentFilter boxFoundFilter = new IntentFilter();
	boxFoundFilter.addAction("com.calmetra.mobileshare.broadcast.action.BOX_FOUND_UPDATE");
	context.registerReceiver(boxFoundReceiver, boxFoundFilter);

	// Register account status receiver
	IntentFilter configManagerFilter = new IntentFilter();
	configManagerFilter.addAction("com.calmetra.mobileshare.broadcast.action.ACTION_CHECK_ACCOUNT_STATUS");
	context.registerReceiver(accountStatusReceiver, configManagerFilter);

	// Clear boxes when not on wifi
	if (ConnectivityManager.currentNetworkType != ConnectivityManager.NetworkType.WIFI) {
	    updateBoxes(new ArrayList<Box>());
	}

	// Update sections on screen
	refreshSections();
	refreshBoxes();
    }

    /**
     * Loads each configured section in order; CONTACTS copies a snapshot of the validator's
     * contacts, BOXES only reloads on Wi-Fi, and RECENT is fetched through a listener. The final
     * call reapplies the current selection to the rebuilt data.
     */
    void refreshSections()
    {
	// Load the required data
	for (ContactsSection section : getSections()) {
	    switch (section) {
	    case CONTACTS:
		contactsAdapter.setContacts(new ArrayList<Contact>(AccountValidator.contacts.values()));
		break;
	    case ACCOUNTS:
		updateAccountEntry();
		break;
	    case BOXES:
		if (ConnectivityManager.currentNetworkType == ConnectivityManager.NetworkType.WIFI) {
		    updateBoxes(new ArrayList<Box>(BoxManager.boxes.values()));
		}
		break;
	    case RECENT:
		Services.contacts().getRecentContacts(new RecentContactsListener(this));
		break;
	    default:
		break;
	    }
	}
	contactsAdapter.setSelectedContacts(selectedContacts);
    }

    @Override
    public void onPause()
    {
	super.onPause();
	// Stop vibration detector
	ShakeDetector detector = sensorHelper;
	// The null check lets a second pause pass without error, and nulling the manager marks the
	// detector as stopped.
	if (detector.sensorManager != null) {
	    detector.sensorManager.unregisterListener(detector);
	    detector.sensorManager = null;
	}

	// After that unregister all
	context.unregisterReceiver(connectivityReceiver);
	context.unregisterReceiver(boxFoundReceiver);
	context.unregisterReceiver(accountStatusReceiver);

	// Stop boxes search after the app is being put on background
	Services.box().disconnect();

	dismissUndoBar();
    }

    static void performSearch(ContactsFragment fragment)
    {
	(new Object[1])[0] = fragment.searchQuery;
	// A non-empty query attaches the results adapter; an empty or null query puts the full adapter
	// back. hasSearchResults is not cleared in that case, but updateEmptyState ignores it once the
	// query is empty.
	if (!TextUtils.isEmpty(fragment.searchQuery)) {
	    List<Contact> results = AccountValidator.search(fragment.searchQuery);
	    fragment.hasSearchResults = results.size() > 0;
	    fragment.searchAdapter.setContacts(results);
	    fragment.contactsList.setAdapter(fragment.searchAdapter);
	    fragment.searchAdapter.notifyDataSetChanged();
	}
	else {
	    fragment.contactsList.setAdapter(fragment.contactsAdapter);
	    fragment.contactsAdapter.notifyDataSetChanged();
	}
	fragment.updateEmptyState();
    }

    /**
     * The title follows the given visibility whenever present, while the logo follows it only for
     * the LOOSE logo type; activities of other types are left alone.
     */
    static void setToolbarLogoVisibility(ContactsFragment fragment, int visibility)
    {
	FragmentActivity activity = fragment.getActivity();
	if (activity != null && activity instanceof AbstractActionBarActivity) {
	    AbstractActionBarActivity actionBarActivity = (AbstractActionBarActivity) activity;
	    if (actionBarActivity.toolbar != null) {
		CustomToolbar toolbar = actionBarActivity.toolbar;
		if (toolbar.titleView != null) {
		    toolbar.titleView.setVisibility(visibility);
		}
		if (toolbar.logoView != null && CustomToolbarLogoType.LOOSE.equals(toolbar.logoType)) {
		    toolbar.logoView.setVisibility(visibility);
		}
	    }
	}
    }

    /**
     * The dialog opens with the box's current display name and cannot be cancelled by tapping
     * outside, so OK, Cancel or the key listener closes it; it is shown only while the fragment is
     * added.
     */
    static void showRenameBoxDialog(ContactsFragment fragment, Box box)
    {
	View view = View.inflate(fragment.getActivity().getApplicationContext(), R.layout.alertdialog_edit_stb_name, null);
	EditText nameInput = (EditText) view.findViewById(R.id.et_stb_new_name);
	nameInput.setText(box.getDisplayName());
	AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
	builder.setTitle(fragment.getString(R.string.contacts_list_title_edit_stb_name));
	builder.setView(view);
	builder.setCancelable(false);
	builder.setPositiveButton(fragment.getString(R.string.common_alert_button_ok), new StbNameConfirmListener(fragment, nameInput, box));
	builder.setNegativeButton(fragment.getString(R.string.common_alert_button_cancel), new DismissClickListener(fragment));
	builder.setOnKeyListener(new BackKeyListener(fragment));
	if (fragment.isAdded()) {
	    builder.show();
	}
    }

    /**
     * The rename is sent by USN and hostname, then the box list is rebuilt from the manager's
     * current boxes so the new name appears.
     */
    static void applyBoxName(ContactsFragment fragment, Box box, String name)
    {
	fragment.services.trackEvent(fragment.getString(R.string.analytics_category_contacts),
		fragment.getString(R.string.analytics_action_rename_stb), null);
	Services.box().renameBox(box.getUsn(), name, box.getHostname());
	fragment.updateBoxes(new ArrayList<Box>(BoxManager.boxes.values()));
    }

    static void applyBoxes(ContactsFragment fragment, List boxes)
    {
	fragment.updateBoxes(boxes);
    }

    /**
     * Same flow as applyBoxName, but asks the service to restore the default name.
     */
    static void restoreBoxName(ContactsFragment fragment, Box box)
    {
	fragment.services.trackEvent(fragment.getString(R.string.analytics_category_contacts),
		fragment.getString(R.string.analytics_action_rename_stb), null);
	Services.box().resetBoxName(box.getUsn(), box.getHostname());
	fragment.updateBoxes(new ArrayList<Box>(BoxManager.boxes.values()));
    }

    /**
     * Settings are reset before the help screen opens, and nothing happens if the fragment is
     * detached.
     */
    static void showInfo(ContactsFragment fragment)
    {
	FragmentActivity activity = fragment.getActivity();
	if (fragment.isAdded() && activity != null) {
	    Context applicationContext = activity.getApplicationContext();
	    ShareSettings.reset();
	    fragment.startActivity(IntentFactory.createHelpIntent(applicationContext));
	}
    }

    /**
     * Only clears the result flag; the return value is a constant false.
     */
    static boolean resetSearchResults(ContactsFragment fragment)
    {
	fragment.hasSearchResults = false;
	return false;
    }

    static void openShareActivity(ContactsFragment fragment)
    {
	// Three outcomes: nothing selected shows a hint, a selected box shows a warning since camera
	// sharing can't include a box, and otherwise ShareActivity opens with a copy of the selected
	// contacts.
	if (fragment.selectedContacts != null && !fragment.selectedContacts.isEmpty()) {
	    if (fragment.selectedContacts.containsKey(BoxContact.ID_BOX)) {
		Toaster.showWithDuration(fragment.context,
			fragment.getString(R.string.contacts_list_text_share_camera_with_box_warning), 0);
	    }
	    else {
		Context context = fragment.context;
		Collection<Contact> contacts = fragment.selectedContacts.values();
		Intent intent = new Intent(context, ShareActivity.class);
		intent.putExtra("com.calmetra.mobileshare.intent.extra.SELECTED_CONTACTS", new ArrayList<Contact>(contacts));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if (fragment.isAdded()) {
		    fragment.startActivity(intent);
		}
	    }
	}
	else {
	    Toaster.showWithDuration(fragment.context,
		    fragment.getString(R.string.contacts_list_text_select_some_contacts), 0);
	}
    }

    static void onStartShareClicked(ContactsFragment fragment)
    {
	// Offline is checked before the selection, so with no network the user sees the connection
	// message even when contacts are selected.
	if (ConnectivityManager.currentNetworkType == ConnectivityManager.NetworkType.NOT_CONNECTED) {
	    Toaster.showWithDuration(fragment.context, fragment.getString(R.string.common_internet_connection_message), 0);
	}
	else if (fragment.selectedContacts != null && !fragment.selectedContacts.isEmpty()) {
	    fragment.startShare();
	}
	else {
	    Toaster.showWithDuration(fragment.context,
		    fragment.getString(R.string.contacts_list_text_select_some_contacts), 0);
	}
    }

    static void toggleSelection(ContactsFragment fragment, SelectableItem item)
    {
	if (item == null) {
	    return;
	}
	// An unavailable box can't be selected; the message is shown only where landscape is allowed.
	if (item instanceof BoxItem && item.data instanceof BoxContact
		&& !((BoxContact) item.data).isAvailable()) {
	    if (MobileShare.allowsLandscape((Context) fragment.getActivity())) {
		Toaster.showWithDuration(fragment.context,
			fragment.getString(R.string.contacts_list_label_no_box_found), 0);
	    }
	    return;
	}

	if (fragment.selectedContacts.containsKey(item.data.getId())) {
	    new StringBuilder("Removing item selection | item=").append(item);
	    Contact removed = fragment.selectedContacts.remove(Integer.valueOf(item.data.getId()));
	    if (item instanceof BoxItem) {
		fragment.selectedBoxItem = null;
		// All boxes share one id: a different box replaces the previous selection
		if (removed != null && removed instanceof BoxContact
			&& ((BoxItem) item).box != null
			&& !((BoxItem) item).box.getHostname().equals(((BoxContact) removed).getIp())) {
		    fragment.selectedBoxItem = item;
		    fragment.selectedContacts.put(item.data.getId(), item.data);
		}
	    }
	}
	else {
	    // The cap is checked before any other rule. Example: with a maximum of 5 and five
	    // selected, a sixth tap shows the message with {#max_contacts} replaced by 5, or the
	    // box-and-contact warning when the tap was on a box.
	    if (fragment.selectedContacts.size() >= ShareSettings.getMaxContacts()) {
		Context toastContext;
		String message;
		if (item instanceof BoxItem) {
		    toastContext = fragment.context;
		    message = fragment.getString(R.string.contacts_list_text_selected_tv_and_contact_warning);
		}
		else {
		    toastContext = fragment.context;
		    String template = fragment.getString(R.string.contacts_list_text_selected_max_contacts_reached);
		    String maxContacts = Integer.toString(ShareSettings.getMaxContacts());
		    if (template != null) {
			message = template.replace("{#max_contacts}", maxContacts);
		    }
		    else {
			message = null;
		    }
		}
		Toaster.showWithDuration(toastContext, message, 0);
		return;
	    }
	    // A box can't be shared together with other contacts
	    if (item instanceof BoxItem && fragment.selectedBoxItem == null
		    && !fragment.selectedContacts.isEmpty()) {
		Toaster.showWithDuration(fragment.context,
			fragment.getString(R.string.contacts_list_text_selected_tv_and_contact_warning), 0);
		return;
	    }
	    // The reverse rule: a contact can't be added while a box is selected.
	    if (!(item instanceof BoxItem) && fragment.selectedBoxItem != null) {
		Toaster.showWithDuration(fragment.context,
			fragment.getString(R.string.contacts_list_text_selected_tv_and_contact_warning), 0);
		return;
	    }
	    // The account can be selected only when its stored state is neither NOT_VALID nor
	    // VALIDATING; a missing state counts as NOT_VALID.
	    if (item instanceof AccountItem) {
		String storedState = Preferences.getString2("key_user_account_state", null);
		CheckAccountService.AccountState state = CheckAccountService.AccountState.NOT_VALID;
		if (!TextUtils.isEmpty(storedState)) {
		    state = CheckAccountService.AccountState.valueOf(storedState);
		}
		if (CheckAccountService.AccountState.NOT_VALID.equals(state)
			|| CheckAccountService.AccountState.VALIDATING.equals(state)) {
		    String account = Preferences.getString2("key_user_account", null);
		    if (CheckAccountService.AccountState.VALIDATING.equals(state)) {
			Toaster.showWithDuration(fragment.context,
				fragment.getString(R.string.contacts_list_text_validating_tv_box), 0);
			return;
		    }
		    // For an invalid account, the message wording depends on whether the stored account is
		    // a phone number or an email.
		    if (AccountValidator.isPhoneNumber(account)) {
			Toaster.showWithDuration(fragment.context,
				fragment.getString(R.string.contacts_list_text_invalid_number_for_tv_box), 0);
			return;
		    }
		    Toaster.showWithDuration(fragment.context,
			    fragment.getString(R.string.contacts_list_text_invalid_email_for_tv_box), 0);
		    return;
		}
		fragment.selectedContacts.put(item.data.getId(), item.data);
	    }
	    else if (item instanceof ContactItem) {
		// Contact items carry an address-book contact; one with several entries opens a picker,
		// and ContactPickerDialogCallback finishes the selection, so this path returns without
		// refreshing.
		AddressBookContact contact = (AddressBookContact) item.data;
		if (!contact.hasSingleContact()) {
		    // Let the user pick which of the contact's entries to use
		    List multiContacts = contact.getMultiContacts();
		    if (fragment.isAdded()) {
			AppAlertDialog.show(fragment.getFragmentManager(),
				fragment.getString(R.string.contacts_list_title_select_contact),
				(String[]) multiContacts.toArray(new String[multiContacts.size()]),
				new ContactPickerDialogCallback(fragment, contact));
		    }
		    return;
		}
		// A single-entry contact records that entry and its type as the chosen one before it is
		// stored.
		contact.setContactSelection(contact.getSingleContact(), contact.getContactType());
		Object[] logArgs = { contact.getName(), contact.getSelectedType(), contact.getSingleContact() };
		fragment.selectedContacts.put(contact.getId(), contact);
	    }
	    else if (item instanceof BoxItem) {
		BoxContact boxContact = (BoxContact) item.data;
		// Box selection records both the item, for later access to its Box, and the contact under
		// the shared box id.
		fragment.selectedBoxItem = item;
		fragment.selectedContacts.put(boxContact.getId(), boxContact);
	    }
	}
	// Every path that changes the selection reaches here; the early returns leave the selection
	// untouched.
	fragment.refreshSelection();
	fragment.updateShareButton();
    }

}
