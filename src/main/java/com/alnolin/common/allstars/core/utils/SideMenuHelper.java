package com.alnolin.common.allstars.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.alnolin.android.sdk.core.ConnectionErrors;
import com.alnolin.android.sdk.legal.Language;
import com.alnolin.android.sdk.legal.LegalPresenter;
import com.alnolin.android.sdk.legal.interfaces.IParentalGate;
import com.alnolin.android.sdk.legoid.CurrentUser;
import com.alnolin.android.sdk.legoid.Interfaces.ICurrentUser;
import com.alnolin.android.sdk.legoid.Interfaces.ILogin;
import com.alnolin.android.sdk.legoid.Interfaces.ILogout;
import com.alnolin.android.sdk.legoid.Login;
import com.alnolin.android.sdk.legoid.Logout;
import com.alnolin.common.allstars.R;
import com.alnolin.common.allstars.activities.CompetitionActivity;
import com.alnolin.common.allstars.activities.ParentActivity;
import com.alnolin.common.allstars.activities.RedeemCodeActivity;
import com.alnolin.common.allstars.activities.TermsAndConditionActivity;
import com.alnolin.common.allstars.activities.TopTrumpGameActivity;
import com.alnolin.common.allstars.core.LEGOConfig;
import com.alnolin.common.allstars.entities.LASUser;

/**
 * <p>
 *     This helper file is used to handle the events taking place in the side panel menu.
 * </p>
 */
public class  SideMenuHelper implements View.OnClickListener, View.OnTouchListener, IParentalGate, ILogin, ILogout, ICurrentUser {

    private static final String TAG = "SideMenuHelper";
    private Activity mCntxt;
    private final SharedPreferences mMyPrefs;
    private TextView mEnterCodeTextView, mGuideTextView, mTopTrumpGameTextView, mParentTextView, mTermsNConditionTextView, mUserCntrlTextView;
    private LinearLayout mSideMenuLinearLayout, mMenuCloseLinearLayout;
    private ImageView mAvatar;
    private Login mLogin;
    private LegalPresenter mLegal;
    private Logout mLogout;
    private CurrentUser mCurrentUser;
    //Time of the last accepted touch, used to ignore repeated touches
    private long mLastClickTime = 0;
    /**
     * Set only by a successful login or session check of this helper. A successful logout destroys
     * it when one of those has run; another screen may have logged in instead.
     */
    private LASUser mCurrUser;

    /**
     * Constructor of the helper file. Accepts context and LinearLayout view as arguments.
     *
     * @param context
     * @param sideMenuLinearLayout
     */
    public SideMenuHelper(Context context, LinearLayout sideMenuLinearLayout) {
        // The context must be an Activity, because findViewById and startActivity are later called
        // on it. Any other Context fails this cast.
        mCntxt = (Activity) context;
        mMyPrefs = PreferenceManager.getDefaultSharedPreferences(mCntxt);
        mSideMenuLinearLayout = sideMenuLinearLayout;
    }

    /**
     * This method is used for mapping the items from the activity's side panel ui which needs to
     * be handled in this helper file.
     */
    public void initialize() {
        // Call initialize only after the activity's layout with these ids is set. A missing id
        // gives null, and the listener calls below then throw.
        mEnterCodeTextView = (TextView) mCntxt.findViewById(R.id.side_panel_enterCode_textview);
        mMenuCloseLinearLayout = (LinearLayout) mCntxt.findViewById(R.id.close_menu_linearLyt);
        mGuideTextView = (TextView) mCntxt.findViewById(R.id.side_panel_guide_textview);
        mTopTrumpGameTextView = (TextView) mCntxt.findViewById(R.id.side_panel_topTrump_textview);
        mParentTextView = (TextView) mCntxt.findViewById(R.id.side_panel_parent_textview);
        mTermsNConditionTextView = (TextView) mCntxt.findViewById(R.id.side_panel_termConditions_textview);
        mUserCntrlTextView = (TextView) mCntxt.findViewById(R.id.side_panel_login_textview);

        // Setting up the click listeners for each of the items in the side panel here.
        mMenuCloseLinearLayout.setOnClickListener(this);
        // Menu rows use touch instead of click so that onTouch can show the pressed look on down
        // and act on up. Only the close row uses a click listener.
        mEnterCodeTextView.setOnTouchListener(this);
        mGuideTextView.setOnTouchListener(this);
        mTopTrumpGameTextView.setOnTouchListener(this);
        mParentTextView.setOnTouchListener(this);
        mTermsNConditionTextView.setOnTouchListener(this);
        mUserCntrlTextView.setOnTouchListener(this);

        // Hiding Guide item in the side panel
        mGuideTextView.setVisibility(View.GONE);
        TextView divider6 = (TextView) mCntxt.findViewById(R.id.divider_6);
        divider6.setVisibility(View.GONE);

        // If competition is not enabled remove terms and condition from side panel
        if (!mMyPrefs.getBoolean("iscompetitionenabled", true)) {
            // The preference defaults to true, so these rows are hidden only when false is stored.
            mTermsNConditionTextView.setVisibility(View.GONE);
            TextView divider4 = (TextView) mCntxt.findViewById(R.id.divider_4);
            divider4.setVisibility(View.GONE);
        }

        // Checking for any cached user that may be present
        checkForUser();

        // Add listeners for the common services - Logout, Parental gate
        mAvatar = (ImageView) mCntxt.findViewById(R.id.avatar);
        // Logout and LegalPresenter are created only here. onTouch and the logout callback use
        // them, and mAvatar too, so initialize must run before the menu is used.
        mLogout = new Logout(mCntxt, this);
        mLegal = new LegalPresenter(mCntxt, Language.LEGO_enUS);
    }

    @Override
    public void onClick(View v) {
        // Only the close row has this click listener. Any other view that reaches here does
        // nothing.
        if (v == mMenuCloseLinearLayout)
            Utility.closeSideMenuPanel(mSideMenuLinearLayout);
    }

    @Override
    public void onLEGOIdLoginComplete(String result) {
        //Logging the received JSON string as Verbose
        Log.v(TAG, result);

        //Parsing the JSON using Gson and processing the auth status
        JsonObject res = new JsonParser().parse(result).getAsJsonObject();

        // Preferences and user state change only when both Success and Data.Authenticated are
        // true. Any other response is ignored without a message. A missing key throws from Gson.
        if (res.get("Success").getAsBoolean()) {
            if (res.getAsJsonObject("Data").get("Authenticated").getAsBoolean()) {

                //Editing the stored preferences to handle the current session
                SharedPreferences.Editor editPref = mMyPrefs.edit();
                editPref.putBoolean("login_state", true);
                editPref.putString("user_name", res.getAsJsonObject("Data").get("UserName").getAsString());
                editPref.putString("avatar_url", res.getAsJsonObject("Data").get("Avatar").getAsString());
                // commit writes synchronously on the calling thread. Its result is not checked.
                editPref.commit();

                // The user is built from the full response text, not from the parsed fields above.
                mCurrUser = LASUser.getInstance(result);
                LEGOConfig.LoggedInUser = true;
                mUserCntrlTextView.setText(mCntxt.getText(R.string.Log_out));
                mCurrUser.setAvatar(mCntxt);

                //Log the login event in Flurry
                if (mMyPrefs.getBoolean("tracking", false)) {
                    FlurryAgent.logEvent("LEGOID Log in");
                    Log.d(TAG, "LEGOID login event tracked in Flurry");
                }
            }
        }
    }

    @Override
    public void onLEGOIdLoginLoadUrlErrorReceived(int errorCode, String failingUrl) {
        Utility.createDialogBox(Utility.DialogType.INFO, mCntxt, R.string.Attention, R.string.An_error_has_occurred_please_try_again_later, R.string.Ok, -1).show();
    }

    @Override
    public void onLEGOIdLoginConnectionError(ConnectionErrors error, String errorMessage) {
        Utility.createDialogBox(Utility.DialogType.INFO, mCntxt, R.string.Attention, R.string.An_error_has_occurred_please_try_again_later, R.string.Ok, -1).show();
    }

    @Override
    public void onLEGOIdLoginDismissed() {
        // STUB
    }

    /**
     * Handles the transition to parent activity once the parental gate is passed
     */
    @Override
    public void onParentalGateCompleted(Boolean result) {
        // The Boolean is unboxed here, so a null result throws NullPointerException.
        if (result) {
            // Starting the parent activity
            mCntxt.startActivity(new Intent(mCntxt, ParentActivity.class));
        } else if (!result) {
            if (mMyPrefs.getBoolean("tracking", false))
                Utility.logErrorInFlurry("Parental gate failed on validation", TAG);
        }
    }

    @Override
    public void onParentalGateFailed() {
        if (mMyPrefs.getBoolean("tracking", false))
            Utility.logErrorInFlurry("Parental gate request failed", TAG);
    }

    @Override
    public void onLEGOIdLogOutComplete(boolean success) {
        // On failure only a log line is written. Preferences, the label and the static flag keep
        // the logged-in state.
        if (success) {
            // Resetting the preference items
            SharedPreferences.Editor editPref = mMyPrefs.edit();
            editPref.putBoolean("login_state", false);
            // Name and avatar are reset to empty strings, not removed, so later reads get ""
            // rather than their defaults.
            editPref.putString("user_name", "");
            editPref.putString("avatar_url", "");
            editPref.commit();

            mUserCntrlTextView.setText(mCntxt.getText(R.string.Log_in));

            //Destroy the user who had logged in
            if (mCurrUser != null)
                mCurrUser.destroy();

            mAvatar.setVisibility(View.GONE);

            LEGOConfig.LoggedInUser = false;

            //Refresh the images in the competition if user is currently on that activity itself
            if (mCntxt.getClass().equals(CompetitionActivity.class)) {
                // The class must match exactly, so a subclass of CompetitionActivity is not
                // refreshed.
                CompetitionActivity compAct = (CompetitionActivity) mCntxt;
                compAct.checkForCurrentUser();
            }

            //Log the logout event in Flurry
            if (mMyPrefs.getBoolean("tracking", false)) {
                FlurryAgent.logEvent("LEGOID Log out");
                Log.d(TAG, "LEGOID logout event tracked in Flurry");
            }
        } else {
            Log.e(TAG, "Something went wrong during logout. Please try again.");
        }
    }

    @Override
    public void onLEGOIdLogOutRequestFailed(ConnectionErrors error, String errorMessage) {
        Utility.createDialogBox(Utility.DialogType.INFO, mCntxt, R.string.Attention, R.string.An_error_has_occurred_please_try_again_later, R.string.Ok, -1).show();
    }

    @Override
    public void onLEGOIdLogOutRequestCancelled(Boolean success) {
        //STUB
    }

    @Override
    public void onCurrentUserRequestComplete(String result) {
        //Logging the received JSON string as Verbose
        Log.v(TAG, result);

        //Parsing the JSON using Gson and processing the auth status
        JsonObject res = new JsonParser().parse(result).getAsJsonObject();

        // This uses the same two-flag check as login, but it writes no preferences. Only the
        // in-memory user, the static flag and the label change.
        if (res.get("Success").getAsBoolean() && res.getAsJsonObject("Data").get("Authenticated").getAsBoolean()) {
            Log.d(TAG, "User session found. Logging in.");
            mCurrUser = LASUser.getInstance(result);
            LEGOConfig.LoggedInUser = true;
            mUserCntrlTextView.setText(mCntxt.getText(R.string.Log_out));
            mCurrUser.setAvatar(mCntxt);
        } else {
            Log.d(TAG, "User session not found. Proceeding without logn");
        }
    }

    @Override
    public void onCurrentUserRequestFailed(ConnectionErrors error, String errorMessage) {
        //STUB
    }

    @Override
    public void onCurrentUserRequestCancelled(Boolean success) {
        //STUB
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // The action is not masked, so secondary-pointer events match no case and take the default
        // branch.
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                //Ignoring touches that come within 200 ms of the previous one
                if (Math.abs(SystemClock.elapsedRealtime() - mLastClickTime) < 200) {
                    // Downs within 200 ms of the last accepted one are dropped. For example, downs
                    // at 1000 ms and 1150 ms keep only the first. The row is not highlighted, and
                    // mLastClickTime moves only on accepted downs.
                    return false;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                if (v.getId() == R.id.side_panel_login_textview) {
                    //Changing the colors of the line items to selected states
                    mUserCntrlTextView.setCompoundDrawablesWithIntrinsicBounds(mCntxt.getResources().getDrawable(R.drawable.menu_login_on), null, null, null);
                    mUserCntrlTextView.setBackgroundColor(mCntxt.getResources().getColor(R.color.background_menu_selected));
                } else if (v.getId() == R.id.side_panel_enterCode_textview) {
                    mEnterCodeTextView.setCompoundDrawablesWithIntrinsicBounds(mCntxt.getResources().getDrawable(R.drawable.menu_code_on), null, null, null);
                    mEnterCodeTextView.setBackgroundColor(mCntxt.getResources().getColor(R.color.background_menu_selected));
                } else if (v.getId() == R.id.side_panel_parent_textview) {
                    mParentTextView.setCompoundDrawablesWithIntrinsicBounds(mCntxt.getResources().getDrawable(R.drawable.menu_parents_on), null, null, null);
                    mParentTextView.setBackgroundColor(mCntxt.getResources().getColor(R.color.background_menu_selected));
                } else if (v.getId() == R.id.side_panel_termConditions_textview) {
                    mTermsNConditionTextView.setCompoundDrawablesWithIntrinsicBounds(mCntxt.getResources().getDrawable(R.drawable.menu_competition_on), null, null, null);
                    mTermsNConditionTextView.setBackgroundColor(mCntxt.getResources().getColor(R.color.background_menu_selected));
                } else if (v.getId() == R.id.side_panel_topTrump_textview) {
                    mTopTrumpGameTextView.setCompoundDrawablesWithIntrinsicBounds(mCntxt.getResources().getDrawable(R.drawable.menu_toptrumps_on), null, null, null);
                    mTopTrumpGameTextView.setBackgroundColor(mCntxt.getResources().getColor(R.color.background_menu_selected));
                }
                break;

            // Falling through to be handled like the up event
            case MotionEvent.ACTION_CANCEL:
            // CANCEL and OUTSIDE fall into the UP branch, which restores the row. Only a release
            // runs the row's action, such as starting an activity or the login flow.
            case MotionEvent.ACTION_OUTSIDE:

            case MotionEvent.ACTION_UP:
                if (v.getId() == R.id.side_panel_login_textview) {
                    //Reverting the icon name row back to untouched state
                    mUserCntrlTextView.setCompoundDrawablesWithIntrinsicBounds(mCntxt.getResources().getDrawable(R.drawable.menu_login_off), null, null, null);
                    // Whether login or logout runs depends only on the static logged-in flag. The
                    // login and current-user callbacks set it, and a successful logout clears it.
                    mUserCntrlTextView.setBackgroundColor(mCntxt.getResources().getColor(R.color.background_light));
                    if (event.getAction() != MotionEvent.ACTION_UP)
                        break;

                    // Starting the login (or logout) operation
                    if (Utility.checkForInternetConnection(mCntxt) && LEGOConfig.IDenabled) {
                        // Perform the login presentation if ID is enabled and no current user logged in
                        if (LEGOConfig.IDenabled && !LEGOConfig.LoggedInUser)
                            getLoginInstance(mCntxt).presentLogin();
                            // Perform the logout if ID is enabled and there's a current logged in user
                        else if (LEGOConfig.IDenabled && LEGOConfig.LoggedInUser)
                            mLogout.executeRequest();
                    } else {
                        // Shown both when offline and when ID login is disabled. Both cases get
                        // the same needs-internet message.
                        Utility.createDialogBox(Utility.DialogType.INFO, mCntxt, R.string.Attention, R.string.login_with_legoID_need_internet_connection, R.string.Ok, -1).show();
                        if (mMyPrefs.getBoolean("tracking", false))
                            Utility.logErrorInFlurry("No internet connectivity during LEGOID login", TAG);
                    }
                } else if (v.getId() == R.id.side_panel_enterCode_textview) {
                    //Reverting the icon name row back to untouched state
                    mEnterCodeTextView.setCompoundDrawablesWithIntrinsicBounds(mCntxt.getResources().getDrawable(R.drawable.menu_code_off), null, null, null);
                    mEnterCodeTextView.setBackgroundColor(mCntxt.getResources().getColor(R.color.background_light));
                    if (event.getAction() != MotionEvent.ACTION_UP)
                        break;

                    // Closing the side menu panel
                    Utility.closeSideMenuPanel(mSideMenuLinearLayout);

                    // Starting the enter activation code activity
                    mCntxt.startActivity(new Intent(mCntxt, RedeemCodeActivity.class));

                    //Log the event in Flurry
                    if (mMyPrefs.getBoolean("tracking", false)) {
                        FlurryAgent.logEvent("Redeem item in Menu tapped");
                        Log.d(TAG, "Redeem item tap event tracked in Flurry");
                    }
                } else if (v.getId() == R.id.side_panel_parent_textview) {
                    //Reverting the icon name row back to untouched state
                    mParentTextView.setCompoundDrawablesWithIntrinsicBounds(mCntxt.getResources().getDrawable(R.drawable.menu_parents_off), null, null, null);
                    mParentTextView.setBackgroundColor(mCntxt.getResources().getColor(R.color.background_light));
                    if (event.getAction() != MotionEvent.ACTION_UP)
                        break;

                    // Closing the side menu panel
                    Utility.closeSideMenuPanel(mSideMenuLinearLayout);

                    // Present the parental gate activity.  As this callback is implemented here,
                    // we leave the rest of the work to the parental gate callback.
                    mLegal.presentParentalGate(this);

                    //Log the event in Flurry
                    if (mMyPrefs.getBoolean("tracking", false)) {
                        FlurryAgent.logEvent("Parent item in Menu tapped");
                        Log.d(TAG, "Parent item tap event tracked in Flurry");
                    }
                } else if (v.getId() == R.id.side_panel_termConditions_textview) {
                    //Reverting the icon name row back to untouched state
                    mTermsNConditionTextView.setCompoundDrawablesWithIntrinsicBounds(mCntxt.getResources().getDrawable(R.drawable.menu_competition_off), null, null, null);
                    mTermsNConditionTextView.setBackgroundColor(mCntxt.getResources().getColor(R.color.background_light));
                    if (event.getAction() != MotionEvent.ACTION_UP)
                        break;

                    // Closing the side menu panel
                    Utility.closeSideMenuPanel(mSideMenuLinearLayout);

                    // Starting the terms and conditions activity
                    mCntxt.startActivity(new Intent(mCntxt, TermsAndConditionActivity.class));

                    //Log the event in Flurry
                    if (mMyPrefs.getBoolean("tracking", false)) {
                        FlurryAgent.logEvent("TermsAndConditions item in Menu tapped");
                        Log.d(TAG, "TermsAndConditions tap event tracked in Flurry");
                    }
                } else if (v.getId() == R.id.side_panel_topTrump_textview) {
                    //Reverting the icon name row back to untouched state
                    mTopTrumpGameTextView.setCompoundDrawablesWithIntrinsicBounds(mCntxt.getResources().getDrawable(R.drawable.menu_toptrumps_off), null, null, null);
                    mTopTrumpGameTextView.setBackgroundColor(mCntxt.getResources().getColor(R.color.background_light));
                    if (event.getAction() != MotionEvent.ACTION_UP)
                        break;

                    // Closing the side menu panel
                    Utility.closeSideMenuPanel(mSideMenuLinearLayout);

                    // Starting the top trump game activity
                    mCntxt.startActivity(new Intent(mCntxt, TopTrumpGameActivity.class));

                    //Log the event in Flurry
                    if (mMyPrefs.getBoolean("tracking", false)) {
                        FlurryAgent.logEvent("TopTrumpGame item in Menu tapped");
                        Log.d(TAG, "TopTrumpGame tap event tracked in Flurry");
                    }
                }
                break;
            default:
                break;
        }

        //Always consuming the touch event
        return true;
    }

    /**
     * Each call builds a new Login with this helper as its callback. Nothing is cached, unlike the
     * current-user request.
     */
    public Login getLoginInstance(Context context) {
        return new Login(context, this);
    }

    /**
     * Requests the current user session, creating the request object on first use.
     */
    public void checkForUser() {
        // The request object is created once and reused on later checks. Its result arrives in
        // onCurrentUserRequestComplete or onCurrentUserRequestFailed.
        if (mCurrentUser == null)
            mCurrentUser = new CurrentUser(this, mCntxt);
        mCurrentUser.executeRequest();
    }
}
