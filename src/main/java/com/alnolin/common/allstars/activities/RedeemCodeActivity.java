/*
 * Shows a page whose one button leads to an external code-redemption web page, but only past a
 * parental gate. A click checks for an internet connection and the IDenabled config flag; if both
 * hold, LegalPresenter shows the gate and reports back through onParentalGateCompleted or
 * onParentalGateFailed, otherwise an info dialog asks for a connection. A passed gate opens the
 * link stored under "websitecodepagelink" in the default preferences, with a fixed fallback,
 * through an ACTION_VIEW intent. Each Adjust and Flurry call runs only while the "tracking"
 * preference is true.
 */
package com.alnolin.common.allstars.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.adjust.sdk.Adjust;
import com.flurry.android.FlurryAgent;
import com.alnolin.android.sdk.legal.Language;
import com.alnolin.android.sdk.legal.LegalPresenter;
import com.alnolin.android.sdk.legal.interfaces.IParentalGate;
import com.alnolin.common.allstars.R;
import com.alnolin.common.allstars.core.GetApplicationConfigurationAsync;
import com.alnolin.common.allstars.core.LEGOConfig;
import com.alnolin.common.allstars.core.utils.Utility;

public class RedeemCodeActivity extends Activity implements IParentalGate
{
    private static final String TAG = "RedeemCodeActivity";
    private LegalPresenter mLegal;
    /**
     * The activity itself, kept so the anonymous click listener can pass it where a Context or
     * Activity is needed.
     */
    private Activity mCtx;
    private SharedPreferences mMyPrefs; 
    private Button mActionButton;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.redeem_code_layout);
        mCtx = this;
        // Built once with a fixed language and the activity as host; every button click reuses it.
        mLegal = new LegalPresenter(this,Language.LEGO_enUS);
        mMyPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        mActionButton = (Button) findViewById(R.id.actionBtn);
        mActionButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(Utility.checkForInternetConnection(mCtx) && LEGOConfig.IDenabled)
                {
                    mLegal.presentParentalGate(RedeemCodeActivity.this);
                }
                else
                {
                    // Shown whenever either condition fails, including when online but IDenabled
                    // is false.
                    Utility.createDialogBox(Utility.DialogType.INFO,mCtx, R.string.Attention, R.string.need_wifi_connection_first_time, R.string.Ok, -1).show();
                    Log.d(TAG,"No internet access.");
                    if(mMyPrefs.getBoolean("tracking", false))
                        Utility.logErrorInFlurry("No internet access",TAG);
                }
            }
        });
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
        // The configuration is refreshed only on returning from a stopped state, and only when a
        // connection exists.
        if (Utility.checkForInternetConnection(this))
        {
            Log.i(TAG, "Getting the application configuration.");
            new GetApplicationConfigurationAsync(this).execute();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if (mMyPrefs.getBoolean("tracking", false))
        {
            Adjust.onResume();
            Log.d(TAG, "Adjust tracking started");
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        if (mMyPrefs.getBoolean("tracking", false))
        {
            Adjust.onPause();
            Log.d(TAG, "Adjust tracking paused");
        }
    }
    @Override
    public void onParentalGateCompleted(Boolean result)
    {
        // Only a true result opens the page; false is treated as a failed answer and is logged,
        // leaving the user here.
        if(result == true)
        {
            if(mMyPrefs.getBoolean("tracking", false))
            {   
                FlurryAgent.logEvent("Redeem code page visited");
                Log.d(TAG,"Redeem code page visited event tracked in Flurry");
            }
            // The fallback is used only while no value has been stored under this key.
            Uri redeemLink = Uri.parse(mMyPrefs.getString("websitecodepagelink", "http://www.toyshop.example"));
            Log.d(TAG,redeemLink.toString());
            mCtx.startActivity(new Intent(Intent.ACTION_VIEW,redeemLink));
        }
        else if(result != true)
        {
            if(mMyPrefs.getBoolean("tracking", false))
                Utility.logErrorInFlurry("Parental gate failed on validation",TAG);
        }
    }

    @Override
    public void onParentalGateFailed()
    {
        if(mMyPrefs.getBoolean("tracking", false))
            Utility.logErrorInFlurry("Parental gate request failed",TAG);
    }

}
