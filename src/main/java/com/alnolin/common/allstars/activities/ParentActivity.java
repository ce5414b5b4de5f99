/*
 * Shows an about screen with the app's version and build number, links to the privacy, cookie and
 * terms-of-use documents, and a rate-this-app link. onCreate maps the device locale to a Language
 * for LegalPresenter, and one onClick handler tells the four links apart by identity. Like the
 * editor screens, it reloads the configuration on restart when online and pauses or resumes Adjust
 * only when the tracking preference is on. The policy callbacks it must implement do nothing.
 */
package com.alnolin.common.allstars.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.adjust.sdk.Adjust;
import com.alnolin.android.sdk.legal.Language;
import com.alnolin.android.sdk.legal.LegalPresenter;
import com.alnolin.android.sdk.legal.interfaces.ICookiePolicy;
import com.alnolin.android.sdk.legal.interfaces.IPrivacyPolicy;
import com.alnolin.android.sdk.legal.interfaces.ITermsOfUse;
import com.alnolin.common.allstars.R;
import com.alnolin.common.allstars.core.GetApplicationConfigurationAsync;
import com.alnolin.common.allstars.core.Version;
import com.alnolin.common.allstars.core.utils.Utility;

/**
 * Listens for its own link clicks and receives failure and dismiss callbacks from the legal
 * presenter.
 */
public class ParentActivity extends Activity implements View.OnClickListener, IPrivacyPolicy, ICookiePolicy, ITermsOfUse {

    private SharedPreferences mMyPrefs;
    /**
     * Created at the end of onCreate with the chosen language, and used by onClick to show each
     * document.
     */
    private LegalPresenter mLegal;

    private TextView mVersionNumberTextView;
    private TextView mPrivacyPolicyTextView;
    private TextView mCookiePolicyTextView;
    private TextView mTermsOfUseTextView;
    private TextView mRateThisAppTextView;

    private final static String TAG = "ParentActivity";

    @Override protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.parent_layout);

        mMyPrefs = PreferenceManager.getDefaultSharedPreferences(ParentActivity.this);

        mVersionNumberTextView = (TextView) findViewById(R.id.build_version_textview);

        mPrivacyPolicyTextView = (TextView) findViewById(R.id.privacy_policy_textview);
        mCookiePolicyTextView = (TextView) findViewById(R.id.cookie_policy_textview);
        mTermsOfUseTextView = (TextView) findViewById(R.id.terms_ofUse_textview);
        mRateThisAppTextView = (TextView) findViewById(R.id.rate_my_app_textview);

        mPrivacyPolicyTextView.setOnClickListener(this);
        mCookiePolicyTextView.setOnClickListener(this);
        mTermsOfUseTextView.setOnClickListener(this);
        mRateThisAppTextView.setOnClickListener(this);

        // Shows the version and build number from Version in one line, joined by " Build no. ".
        mVersionNumberTextView.setText(Version.getVersion() + " Build no. " + Version.getBuildNo());

        // Builds a key from the locale with its underscores removed and a fixed prefix added, so
        // it can be compared with the Language constants' string form.
        final String currentLocale = "LEGO_" + getResources().getConfiguration().locale.toString().replace("_", "");

        Language language;

        // Compares case-insensitively against each supported constant in turn. A locale with no
        // match, such as de_DE, falls through to the enUS default.
        if(currentLocale.equalsIgnoreCase(Language.LEGO_fiFI.toString()))
            language = Language.LEGO_fiFI;
        else if(currentLocale.equalsIgnoreCase(Language.LEGO_daDK.toString()))
            language = Language.LEGO_daDK;
        else if(currentLocale.equalsIgnoreCase(Language.LEGO_nlBE.toString()))
            language = Language.LEGO_nlBE;
        else if(currentLocale.equalsIgnoreCase(Language.LEGO_nlNL.toString()))
            language = Language.LEGO_nlNL;
        else if(currentLocale.equalsIgnoreCase(Language.LEGO_frBE.toString()))
            language = Language.LEGO_frBE;
        else if(currentLocale.equalsIgnoreCase(Language.LEGO_frFR.toString()))
            language = Language.LEGO_frFR;
        else if(currentLocale.equalsIgnoreCase(Language.LEGO_nbNO.toString()))
            language = Language.LEGO_nbNO;
        else if(currentLocale.equalsIgnoreCase(Language.LEGO_svSE.toString()))
            language = Language.LEGO_svSE;
        else
            language = Language.LEGO_enUS;

        mLegal = new LegalPresenter(this, language);
    }

    /**
     * If there is an internet connection when the activity comes back,
     * the application configuration is reloaded.
     */

    @Override
    protected void onRestart()
    {
        super.onRestart();

        // Requests the configuration only when the connection check passes.
        if(Utility.checkForInternetConnection(ParentActivity.this))
        {
            Log.i(TAG, "Getting the application configuration.");

            new GetApplicationConfigurationAsync(this).execute();
        }
    }

    /* Resume Adjust tracking */

    protected void onResume()
    {
        super.onResume();

        // The tracking preference defaults to false, so Adjust is resumed only after it has been
        // turned on.
        if(mMyPrefs.getBoolean("tracking", false))
        {
            Adjust.onResume();
            Log.d(TAG, "Adjust tracking started");
        }
    }

    /* Pause Adjust tracking */

    protected void onPause()
    {
        super.onPause();

        if(mMyPrefs.getBoolean("tracking", false))
        {
            Adjust.onPause();
            Log.d(TAG, "Adjust tracking paused");
        }
    }

    @Override
    public void onClick(final View v)
    {
        // Compares by reference against the stored views, because the activity itself is the
        // listener for all four links.
        if(v == mPrivacyPolicyTextView)
        {
            mLegal.presentPrivacyPolicy(this);
        }
        else if(v == mTermsOfUseTextView)
        {
            mLegal.presentTermsOfUseForLEGOApps(this);
        }
        else if(v == mCookiePolicyTextView)
        {
            mLegal.presentCookiePolicy(this);
        }
        else if(v == mRateThisAppTextView)
        {
            // Builds a market URI for this package so a store app can open this app's listing.
            final Uri uri = Uri.parse("market://details?id=" + getPackageName());

            final Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

            // If no installed app handles the market URI, the exception is caught and the click
            // has no effect.
            try {
                startActivity(goToMarket);
            } catch (final ActivityNotFoundException e) {
                
            }
        }
    }

    /**
     * Required by ICookiePolicy; a failure to show the cookie policy is ignored.
     */
    @Override
    public void onCookiePolicyFailed()
    {

    }

    @Override
    public void onCookiePolicyDismissed()
    {

    }

    @Override
    public void onPrivacyPolicyFailed()
    {

    }

    /**
     * Required by IPrivacyPolicy; nothing happens when the privacy policy is dismissed.
     */
    @Override
    public void onPrivacyPolicyDismissed()
    {

    }

    @Override
    public void onTermsOfUseFailed()
    {

    }

    /**
     * Required by ITermsOfUse; dismissing the terms returns to this screen with no further action.
     */
    @Override
    public void onTermsOfUseDismissed()
    {

    }
}
