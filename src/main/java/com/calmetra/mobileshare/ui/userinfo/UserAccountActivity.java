package com.calmetra.mobileshare.ui.userinfo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.calmetra.mobileshare.ui.abstracts.AbstractActivity;
import com.calmetra.mobileshare.ui.dialog.Toaster;
import com.calmetra.mobileshare.utils.IntentFactory;
import com.calmetra.mobilesharelib.manager.AccountValidator;
import com.calmetra.mobilesharelib.manager.checkaccount.CheckAccountService;
import com.calmetra.mobilesharelib.util.Preferences;

import pt.vodafone.liveontv.R;

/**
 * Screen where the user enters an email or msisdn account; continuing validates it, cancelling
 * goes home without one.
 */
public class UserAccountActivity extends AbstractActivity
{
    /**
     * Click button to validate account
     */
    TextView continueButton;
    /**
     * Progress information (show/hide)
     */
    ProgressBar progressBar;
    /**
     * Account input (email/msisdn)
     */
    EditText accountInput;
    /**
     * Whether the account is being checked
     */
    Boolean checkingAccount = false;
    /**
     * Last account checked
     */
    String lastAccount = null;
    /**
     * Account typing listener
     */
    private TextWatcher accountTextWatcher = new AccountTextWatcher( this );
    /**
     * Click event listener
     */
    private View.OnClickListener clickListener = new AccountClickListener( this );
    /**
     * Input field focus listener
     */
    private View.OnFocusChangeListener focusChangeListener = new AccountFocusListener( this );
    /**
     * Input field key listener
     */
    private View.OnKeyListener keyListener = new AccountKeyListener( this );
    /**
     * Input field action modes listener (select, delete, etc)
     */
    private ActionMode.Callback actionModeCallback = new AccountActionModeCallback( this );

    /**
     * Validates the typed account; a changed, valid account is stored and its check started
     */
    final void validateAccount()
    {
        // get account
        String account = accountInput.getText().toString().trim();
        synchronized ( checkingAccount ) {
            // Calls while a check is pending do nothing; the flag is cleared here only for an
            // invalid account, so a valid one stays pending.
            if ( !checkingAccount ) {
                // update feedback
                progressBar.setVisibility(View.VISIBLE);
                checkingAccount = true;
                // check if had changes
                Boolean hadChanges = lastAccount == null && account != null ||
                        ( account != null && !account.equals(lastAccount) );
                // hadChanges holds when the trimmed input differs from lastAccount, including the
                // first call when lastAccount is null; an unchanged valid account starts nothing.
                Boolean validEmail = AccountValidator.isValidEmail( account );
                Boolean validMsisdn = AccountValidator.isValidMsisdn( account );
                // check if is valid account
                Boolean validAccount = AccountValidator.isValidEmail(account) ||
                        AccountValidator.isValidMsisdn(account);
                // check if is allowed
                if ( hadChanges && ( validEmail || validMsisdn ) ) {
                    // update last account
                    lastAccount = account;
                    // The account and its VALIDATING state are stored before the service starts,
                    // so the preferences already hold them when it runs.
                    Preferences.setString( "key_user_account", account );
                    Preferences.setString( "key_user_account_state", CheckAccountService.AccountState.VALIDATING.name() );
                    // continueToHome follows at once and does not wait for the service's result.
                    startService( new Intent( getApplicationContext(), CheckAccountService.class ) );
                    // go to share media activity - if necessary
                    continueToHome();
                } else if ( !validAccount ) {
                    // update last account
                    lastAccount = account;
                    // show error message
                    Toaster.showWithDuration( getApplicationContext(),
                            getString( R.string.user_info_text_invalid_account ), Toast.LENGTH_SHORT );
                    // The error path clears the flag and hides progress so the user can edit and
                    // retry; the same invalid text shows the error again.
                    synchronized ( checkingAccount ) {
                        // update feedback
                        progressBar.setVisibility(View.GONE);
                        checkingAccount = false;
                    }
                }
            }
        }
    }

    /**
     * Called when the activity is first created.
     *
     * @param savedInstanceState If the activity is being re-initialized after previously being shut down then this
     *                           Bundle contains the data it most recently supplied in onSaveInstanceState(Bundle). Otherwise it is null.
     */
    @Override
    protected void onCreate( final Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.user_account_activity );
        // init fields
        accountInput = (EditText)findViewById( R.id.et_account );
        accountInput.setOnFocusChangeListener( focusChangeListener );
        accountInput.setOnKeyListener( keyListener );
        accountInput.setCustomSelectionActionModeCallback( actionModeCallback );
        // The watcher added here is removed in onDestroy.
        accountInput.addTextChangedListener( accountTextWatcher );
        progressBar = (ProgressBar)findViewById( R.id.pg_update_user_info_progress_bar );
        // init buttons
        continueButton = (TextView)findViewById( R.id.tv_continue_button );
        continueButton.setOnClickListener( clickListener );
        ( (TextView)findViewById( R.id.tv_cancel_button ) ).setOnClickListener( clickListener );
        ( (LinearLayout)findViewById( R.id.ll_info_button ) ).setOnClickListener( clickListener );
    }

    @Override
    protected final void onPermissionsReady()
    {
        services.trackScreen( getString( R.string.analytics_screen_user_account ) );
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Removes the watcher added in onCreate so the field no longer calls back into this
        // activity.
        accountInput.removeTextChangedListener( accountTextWatcher );
    }

    /**
     * Continues to home, passing on the contextual share info of the launch intent, if any
     */
    final void continueToHome()
    {
        // Without a launch intent, home opens with null share info.
        super.launchHome(getIntent() == null ? null : IntentFactory.getContextualShareInfo(getIntent().getExtras()));
    }
}
