package com.calmetra.mobileshare.ui.userinfo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.calmetra.mobileshare.ui.abstracts.AbstractFragment;
import com.calmetra.mobileshare.ui.components.CustomToolbar;
import com.calmetra.mobileshare.ui.components.models.ContextualShareInfo;
import com.calmetra.mobileshare.ui.dialog.Toaster;
import com.calmetra.mobileshare.ui.main.SidebarFragment;
import com.calmetra.mobileshare.utils.IntentFactory;
import com.calmetra.mobilesharelib.api.Services;
import com.calmetra.mobilesharelib.component.roundimage.RoundedImageView;
import com.calmetra.mobilesharelib.manager.checkaccount.CheckAccountService.AccountState;
import com.calmetra.mobilesharelib.model.Image;
import com.calmetra.mobilesharelib.util.ShareUtils;
import com.calmetra.mobilesharelib.util.Preferences;
import com.calmetra.mobilesharelib.util.image.UserImageStore;

import pt.vodafone.liveontv.R;

/**
 * Profile screen with first name, last name and photo. A stored first name marks an existing user,
 * who also sees the account field and its validation state. The helper listener classes read and
 * write this fragment's package-private fields directly.
 */
public class UserInfoFragment extends AbstractFragment
{
    // request code for image selection
    private final int requestCode = 1;

    // application context
    Context context;

    EditText firstNameField;
    EditText lastNameField;
    EditText accountField;
    TextView continueButton;
    private RoundedImageView photoView;
    ProgressBar progressBar;
    ImageView accountStateRect;
    View accountStateOval;

    // user is updating the information
    boolean isExistingUser = false;

    /**
     * photoBitmap and photoImage are set by loadProfilePhoto. saveUserInfo uploads photoImage only
     * when its uri differs from the stored photo uri.
     */
    Bitmap photoBitmap = null;
    Image photoImage = null;
    /**
     * pickingPhoto is true while the picker for request code 1 is open. saving is true from a
     * continue press until hideProgress. savedAccount is the last account loaded or submitted, and
     * AccountStateTextWatcher shows the state views only while the field matches it.
     */
    Boolean pickingPhoto = false;
    Boolean saving = false;
    String savedAccount = null;

    /**
     * Each listener is created once per fragment instance and holds a reference back to it.
     */
    private TextWatcher accountWatcher = new AccountStateTextWatcher(this);

   private TextWatcher firstNameWatcher = new FirstNameTextWatcher(this);

   private ActionMode.Callback actionModeCallback =
           new EmptyActionModeCallback(this);

    private View.OnClickListener clickListener = new PhotoClickListener(this);

    private View.OnFocusChangeListener focusListener = new FocusChangeHandler(this);

    private View.OnKeyListener keyListener = new UserInfoKeyListener(this);

    private BroadcastReceiver resultReceiver = new CheckAccountReceiver(this);

    /**
     * Restarts the user account screen, keeping the contextual share info if any.
     */
    void restartUserAccount()
    {
        FragmentActivity activity = getActivity();
        // Does nothing while detached, because getActivity() can then be null.
        if (isAdded() && activity != null)
        {
            Context appContext = activity.getApplicationContext();
            ContextualShareInfo info;
            // Only contextual share info found in the current intent's extras is carried to the
            // restarted screen.
            if (activity.getIntent() == null)
                info = null;
            else
                info = IntentFactory.getContextualShareInfo(activity.getIntent().getExtras());

            Intent intent = new Intent(appContext, UserAccountActivity.class);
            if (info != null)
                intent.putExtra("com.calmetra.mobileshare.intent.extra.CONTEXTUAL_SHARE_INFO", info);
            // CLEAR_TOP drops any activities above an existing UserAccountActivity in the task,
            // and this activity then finishes itself.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            activity.finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The application context serves receiver registration, the content resolver and toasts.
        // It is nulled in onDestroy, so none of those paths may run after that.
        context = getActivity().getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        // inflate the layout for this fragment
        View view = inflater.inflate(R.layout.user_info_fragment, container, false);

        // profile photo image
        photoView = (RoundedImageView) view.findViewById(R.id.iv_user_photo);

        // first name field
        firstNameField = (EditText) view.findViewById(R.id.et_first_name);
        firstNameField.addTextChangedListener(firstNameWatcher);

        // last name field
        lastNameField = (EditText) view.findViewById(R.id.et_last_name);

        // continue button
        continueButton = (TextView) view.findViewById(R.id.tv_continue_button);

        // progress bar
        progressBar = (ProgressBar) view.findViewById(R.id.pg_update_user_info_progress_bar);

        // account
        TextView accountLabel = (TextView) view.findViewById(R.id.tv_label_account);
        accountField = (EditText) view.findViewById(R.id.et_account);
        accountField.addTextChangedListener(accountWatcher);

        // account state
        accountStateRect = (ImageView) view.findViewById(R.id.iv_account_state_rect);
        accountStateOval = view.findViewById(R.id.v_account_state_oval_right_side);
        accountStateRect.setOnClickListener(clickListener);
        accountStateOval.setOnClickListener(clickListener);

        // help info text view
        TextView helpInfoTextView = (TextView) view.findViewById(R.id.tv_help_info);
        TextView helpImageInfoTextView = (TextView) view.findViewById(R.id.tv_help_image_info);
        ImageView imageArrow = (ImageView) view.findViewById(R.id.iv_help_image_arrow);

        // Existing user: the account field shows, help text hides, and the key listener goes on
        // the account field. Otherwise the account field is gone and the key listener sits on the
        // last name field.
        if (Preferences.getString("key_user_first_name", null) != null)
        {
            // updating user info
            isExistingUser = true;

            // show more fields
            accountLabel.setVisibility(View.VISIBLE);
            accountField.setVisibility(View.VISIBLE);

            // hide help text
            helpInfoTextView.setVisibility(View.GONE);
            helpImageInfoTextView.setVisibility(View.GONE);
            imageArrow.setVisibility(View.GONE);

            accountField.setOnKeyListener(keyListener);
        }
        else
        {
            // show less fields
            accountLabel.setVisibility(View.GONE);
            accountField.setVisibility(View.GONE);

            // show help text
            helpInfoTextView.setVisibility(View.VISIBLE);

            lastNameField.setOnKeyListener(keyListener);
        }

        // set a click listener
        photoView.setOnClickListener(clickListener);
        continueButton.setOnClickListener(clickListener);

        // set listeners
        firstNameField.setOnFocusChangeListener(focusListener);
        // The empty action mode callbacks keep the text selection action bar from opening on all
        // three fields.
        firstNameField.setCustomSelectionActionModeCallback(actionModeCallback);

        lastNameField.setOnFocusChangeListener(focusListener);
        lastNameField.setCustomSelectionActionModeCallback(actionModeCallback);

        accountField.setOnFocusChangeListener(focusListener);
        accountField.setCustomSelectionActionModeCallback(actionModeCallback);

        // set continue button
        if (isExistingUser)
            continueButton.setText(getString(R.string.user_info_button_save));
        else
            continueButton.setText(getString(R.string.user_info_button_continue));

        // set the state
        updateAccountState();

        // get the user photo if any
        String strUri = Preferences.getString("key_user_photo_uri", null);

        // default
        if (strUri != null)
            loadProfilePhoto(Uri.parse(strUri));
        else
        {
            // Without a stored photo uri, no image is pending, so saveUserInfo sees no photo
            // change.
            photoView.setImageResource(R.drawable.avatar_default);
            UserImageStore.deleteUserImage();
            photoBitmap = null;
            photoImage = null;
        }

        // get user information
        firstNameField.setText(Preferences.getString("key_user_first_name", null));
        // The first name setText above fires FirstNameTextWatcher, so the continue button's
        // activated state follows the stored first name.
        lastNameField.setText(Preferences.getString("key_user_surname", null));
        // savedAccount must be set before the account text. The setText fires AccountStateTextWatcher,
        // which compares the text with savedAccount and would otherwise hide the state views that
        // updateAccountState just showed.
        savedAccount = Preferences.getString("key_user_account", null);
        accountField.setText(savedAccount);

        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // track the screen
        if (isExistingUser)
            services.trackScreen(getString(R.string.analytics_screen_profile));
        else
            services.trackScreen(getString(R.string.analytics_screen_user_preferences));

        // Registered only while resumed, and paired with the unregisterReceiver in onPause.
        // Results broadcast while paused are not received.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter
                .addAction("com.calmetra.mobileshare.broadcast.action.ACTION_CHECK_ACCOUNT_STATUS");

        // register to receive the result
        context.registerReceiver(resultReceiver, intentFilter);
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // unregister the receiver
        context.unregisterReceiver(resultReceiver);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // remove listener
        accountField.removeTextChangedListener(accountWatcher);

        // remove listener
        firstNameField.removeTextChangedListener(firstNameWatcher);

        // From here on, any listener that toasts or queries through context must not run.
        context = null;
    }

    /**
     * Loads the user profile photo and scales it to the photo view dimensions.
     *
     * @param uri file uri of the image
     */
    private void loadProfilePhoto(Uri uri)
    {
        // The cached bitmap and image info are reused only when the uri equals the stored photo
        // uri. Any other uri is decoded again at the photo view's pixel size.
        String strUri = Preferences.getString("key_user_photo_uri", null);

        // if we have our image info already loaded
        if (UserImageStore.loadUserImageInfo() != null
                && strUri != null && !strUri.isEmpty()
                && uri.toString().equals(strUri))
        {
            photoBitmap = UserImageStore.loadUserImage();
            photoImage = UserImageStore.loadUserImageInfo();
        }
        else
        {
            // optimize the bitmap
            int width = getResources().getDimensionPixelSize(R.dimen.user_info_image_width);
            int height = getResources().getDimensionPixelSize(R.dimen.user_info_image_height);
            // decode the user photo
            photoBitmap = UserImageStore.loadRotatedBitmap(context, uri, width, height);

            // store the selected image
            if (photoBitmap != null)
            {
                // Stays empty when the query returns no cursor or no row.
                String mimetype = "";
                Bitmap.CompressFormat format;

                // get mimetype
                Cursor cr = context.getContentResolver().query(uri,
                        new String[]{MediaStore.Images.ImageColumns.MIME_TYPE},
                        null, null, null);

                // Only the first row's mime type is read. A null, empty or unlisted type gives
                // PNG, and only an exact "image/jpeg", "image/pjpeg" or "image/jpg" gives JPEG.
                if (cr != null)
                {
                    if (cr.moveToNext())
                        mimetype = cr.getString(0);
                    cr.close();
                }

                // choose the correct compression and default
                if (mimetype == null
                        || mimetype.isEmpty()
                        || "image/png".compareTo(mimetype) == 0)
                    format = Bitmap.CompressFormat.PNG;
                else if ("image/jpeg".compareTo(mimetype) == 0)
                    format = Bitmap.CompressFormat.JPEG;
                else if ("image/pjpeg".compareTo(mimetype) == 0)
                    format = Bitmap.CompressFormat.JPEG;
                else if ("image/jpg".compareTo(mimetype) == 0)
                    format = Bitmap.CompressFormat.JPEG;
                else
                    format = Bitmap.CompressFormat.PNG;

                // create image
                photoImage = new Image(uri.toString(), mimetype, format);
            }
            else
            {
                // update ui
                Toaster.showWithDuration(context,
                        getString(R.string.user_info_text_invalid_photo), Toast.LENGTH_SHORT);
            }
        }

        // update the image view
        if (photoBitmap != null)
        {
            // The view changes only when a bitmap exists. If decoding fails, the previous image
            // and photoImage stay as they were.
            photoView.setImageBitmap(photoBitmap);
            photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }

    /**
     * Saves the user information when the names or the photo changed.
     *
     * @param firstName user first name
     * @param surname   user last name
     * @param isDirty   indicates if the account is being validated
     */
    void saveUserInfo(final String firstName, final String surname,
                      final boolean isDirty)
    {
        // Trimmed empty names arrive as null. A null new value never counts as a change, so
        // clearing the last name alone does not trigger an upload.
        String firstNameStored = Preferences.getString("key_user_first_name", null);
        String lastNameStored = Preferences.getString("key_user_surname", null);
        String userPhotoUri = Preferences.getString("key_user_photo_uri", null);

        boolean isImageDirty = (photoImage != null && userPhotoUri == null)
                || (photoImage != null && !photoImage.getUri().equals(userPhotoUri));

        boolean isFirstNameDirty = isTextChanged(firstName, firstNameStored);
        boolean isLastNameDirty = isTextChanged(surname, lastNameStored);

        // When something changed, names are always sent, but photo data only when the photo
        // changed. The start time is captured before the request and given to both listeners.
        if (isFirstNameDirty
                || isLastNameDirty
                || isImageDirty)
        {
            final long startTime = System.currentTimeMillis();

            // upload
            Services.imageUpload().updateProfile(
                    firstName,
                    surname,
                    isImageDirty ? photoImage : null,
                    isImageDirty ? photoBitmap : null,
                    new ProfileUpdateSuccessListener(this, firstName,
                            surname, isImageDirty, startTime,
                            isDirty),
                    new ProfileUpdateErrorListener(this, startTime));
        }
        else
            onSaveComplete(isDirty);
    }

    /**
     * Compares two Strings to see if their values are the same
     *
     * @param newText - First String
     * @param oldText - Second String
     * @return false if the two Strings are the same, true otherwise
     */
    private static boolean isTextChanged(String newText, String oldText)
    {
        // Examples: ("Ana", null) and ("Ana", "Ann") are changes; (null, "Ann") and ("Ana", "Ana")
        // are not.
        return (newText != null && oldText == null)
                || (newText != null && !newText.equals(oldText));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The photo is loaded only for RESULT_OK with a non-null data uri.
        if (resultCode == Activity.RESULT_OK)
        {
            switch (requestCode)
            {
                case 1:
                {
                    Uri uri = data.getData();
                    if (uri != null)
                        loadProfilePhoto(uri);

                    break;
                }
            }
        }

        // Cleared for every result of request 1, including cancel, so the photo can be tapped
        // again.
        if (requestCode == 1)
        {
            // reset the flag
            synchronized (pickingPhoto)
            {
                pickingPhoto = false;
            }
        }
    }

    /**
     * Compares two Strings to see if their values are different
     *
     * @param newText - First String
     * @param oldText - Second String
     * @return true if the two Strings are different, false otherwise
     */
    static boolean isTextDiffering(String newText, String oldText)
    {
        // Same rule as isTextChanged: a null new text never differs, so a cleared account reads as
        // unchanged here.
        return (newText != null && oldText == null)
                || (newText != null && !newText.equals(oldText));
    }

    /**
     * Hide the progress bar indicator.
     */
    final void hideProgress()
    {
        // Ends the save started by the continue button. onSaveComplete calls it, and saveUserInfo
        // reaches that directly when nothing changed.
        synchronized (saving)
        {
            // hide the progress bar and invalidate
            progressBar.setVisibility(View.GONE);

            // I'm not saving
            saving = false;
        }
    }

    /**
     * dirty means the account went to validation, and it only selects the toast text. The final
     * hideProgress allows the next save.
     */
    void onSaveComplete(boolean dirty)
    {
        String text;
        if (dirty)
            text = getString(R.string.user_info_text_saved_changes_sucess_validating_user);
        else
            text = getString(R.string.user_info_text_saved_changes_sucess);

        // update ui
        Toaster.showWithDuration(context,
                text, Toast.LENGTH_SHORT);

        // update toolbar
        obtainToolbar();

        // when the updating process is done, the new user info must be refreshed in the side bar
        Fragment fragment = findFragment(SidebarFragment.class.getCanonicalName());
        if (fragment != null && fragment instanceof SidebarFragment)
        {
            SidebarFragment.class.cast(fragment).refreshUserInfo();
        }

        // hide the progress bar
        hideProgress();
    }


    /**
     * Updates the account state
     */
    final void updateAccountState()
    {
        AccountState state;

        // first hide the account state
        boolean enabled = false;

        // The state views show only when both views exist and a state is stored. The stored string
        // must be an AccountState name, or valueOf throws.
        String strState = Preferences.getString("key_user_account_state", null);

        if (accountStateRect != null && accountStateOval != null
                && !TextUtils.isEmpty(strState))
        {
            // account state is known
            enabled = true;

            state = AccountState.valueOf(strState);

            // note: we only show the stated if we have something set
            switch (state)
            {
                case VALID:
                    accountStateRect.setBackgroundResource(R.drawable.user_account_valid_rect);
                    accountStateRect.setImageResource(R.drawable.user_account_valid);

                    accountStateOval.setBackgroundResource(R.drawable.user_account_valid_oval);
                    break;

                case NOT_VALID:
                    accountStateRect.setBackgroundResource(R.drawable.user_account_invalid_rect);
                    accountStateRect.setImageResource(R.drawable.user_account_not_valid);

                    accountStateOval.setBackgroundResource(R.drawable.user_account_invalid_oval);
                    break;

                // VALIDATING and any other state share the validating drawables.
                case VALIDATING:
                default:
                    accountStateRect.setBackgroundResource(R.drawable.user_account_validating_rect);
                    accountStateRect.setImageResource(R.drawable.user_account_validating);

                    accountStateOval.setBackgroundResource(R.drawable.user_account_validating_oval);
                    break;
            }
        }

        updateAccountViews(enabled);
    }

    /**
     * Helper method for the account views.
     *
     * @param state the AccountView visibility: True to show, false otherwise
     */
    void updateAccountViews(boolean state)
    {
        // sanity check
        if (accountStateRect != null && accountStateOval != null
                && accountField != null)
        {
            // While the state views show, the field's left padding grows from 10dp to 50dp.
            // Hidden, both sides are 10dp.
            if (state)
            {
                accountStateRect.setVisibility(View.VISIBLE);
                accountStateOval.setVisibility(View.VISIBLE);

                accountStateRect.invalidate();
                accountStateOval.invalidate();

                // change the padding
                accountField.setPadding((int) ShareUtils.dipToPixels(50.0f), 0,
                        (int) ShareUtils.dipToPixels(10.0f), 0);
                accountField.invalidate();
            }
            else
            {
                accountStateRect.setVisibility(View.GONE);
                accountStateOval.setVisibility(View.GONE);

                // change the padding
                accountField.setPadding((int) ShareUtils.dipToPixels(10.0f), 0,
                        (int) ShareUtils.dipToPixels(10.0f), 0);
                accountField.invalidate();
            }
        }
    }

    @Override
    protected final CustomToolbar obtainToolbar()
    {
        // Only an existing user gets a title, built from the stored names. For example, "Ana" plus
        // "Silva" gives "Ana Silva", and a null first name gives " Silva". New users get null.
        if (isExistingUser)
        {
            // get user information
            String firstName = Preferences.getString("key_user_first_name", null);
            String lastName = Preferences.getString("key_user_surname", null);

            String title;
            if (firstName == null)
                title = "";
            else title = firstName;

            if (lastName != null)
                title = title + " " + lastName;

            return configureToolbarWithTitle(title);
        }

        return null;
    }
}
