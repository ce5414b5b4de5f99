package com.alnolin.common.allstars.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.adjust.sdk.Adjust;
import com.flurry.android.FlurryAgent;
import com.alnolin.common.allstars.R;
import com.alnolin.common.allstars.core.GetApplicationConfigurationAsync;
import com.alnolin.common.allstars.core.utils.NavigationHelper;
import com.alnolin.common.allstars.core.utils.SharedMovieJsonHandler;
import com.alnolin.common.allstars.core.utils.TimeLineHelper;
import com.alnolin.common.allstars.core.utils.Utility;
import com.alnolin.common.allstars.entities.LASMovie;
import com.alnolin.common.allstars.entities.LASSharedMovie;

import java.util.Map;
import java.util.TreeMap;

/**
 * Phone movie editor. Saved clips are restored into three rows of timeline drop zones in onCreate,
 * and the timeline is written back to JSON whenever the activity stops.
 */
public class MovieEditingActivityPhoneTimeline extends Activity {

    // XML fields

    private ImageView mPlayVideoButton;

    // Navigation menu

    private RelativeLayout mSideMenuParentRelativeLayout;
    private RelativeLayout mNavigationRelativeLayout;
    private LinearLayout mSideMenuLinearLayout;
    private LinearLayout mSideMenuSecondHalfLinearLayout;
    private LinearLayout mMenuOpenLinearLayout;
    private ImageView mSoundEditImageView;
    private ImageView mDeleteImageView;
    private ImageView mCompetitionImageView;

    // Main container

    private LinearLayout mDropZoneContainerLinearLayout;

    // Others

    private LayoutInflater mInflater;
    private SharedPreferences mMyPrefs;

    // Application helper classes

    private TimeLineHelper mTimeLineHelper;
    private NavigationHelper mNavigationHelper;

    // Final fields

    private final String TAG = "MovieEditingActivity";

    /**
     * Create the views and popuate them with images
     */

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.movie_editing_activity_phone_timeline);

        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mMyPrefs = PreferenceManager.getDefaultSharedPreferences(this);

        // Initialize the navigation helper and default side menu and menu button view

        mSideMenuLinearLayout = (LinearLayout) findViewById(R.id.menu_panel_layout);
        mNavigationRelativeLayout = (RelativeLayout) findViewById(R.id.bottom_navigation_relativelayout);

        // The side menu and bottom navigation views must be looked up before this line, because
        // the helper is built from them.
        mNavigationHelper = new NavigationHelper(this, mSideMenuLinearLayout, mNavigationRelativeLayout);

        // Initialize all side menu and menu button view

        mNavigationHelper.initialize();

        // Initialize xml Layout for side menu view

        initializeXMLControls();

        // Initialize Timeline items on click listeners.

        mTimeLineHelper = new TimeLineHelper(this, mNavigationRelativeLayout, mDropZoneContainerLinearLayout);
        // The helper was given mDropZoneContainerLinearLayout, which only initializeXMLControls
        // sets, so that call has to stay ahead of the constructor.
        mTimeLineHelper.initializeMobileTimeline();
        mTimeLineHelper.addListenerToClips();

        // Populate clips from json if any

        SharedMovieJsonHandler.populateLASSharedInstance();

        // middle_timeline is the same container held in mDropZoneContainerLinearLayout. Its
        // children are the timeline rows.
        final ViewGroup parentDropZone = (ViewGroup) this.findViewById(R.id.middle_timeline);

        // Restoring runs only after the helper is set up, since every clip is placed through it.
        // When nothing was saved, navigation is left as initialize() set it.
        if(LASSharedMovie.getInstance().getMovies().values().size() > 0)
        {
            // Keys are slot numbers, and TreeMap visits them in ascending order. Each slot's drop
            // zone is found by a tag equal to the key as text.
            for(final Map.Entry<Integer, LASMovie> entry : LASSharedMovie.getInstance().getMovies().entrySet())
            {
                // Keys up to 3 go to the first row, 4 to 6 to the second, and every higher key to
                // the third. For example, key 5 looks up tag "5" inside child 1.
                if(entry.getKey() <= 3)
                {
                    final ViewGroup dropZone = (ViewGroup) parentDropZone.getChildAt(0);

                    mTimeLineHelper.addMovieToDropZone((ViewGroup) dropZone.findViewWithTag(entry.getKey().toString()), entry.getValue());
                }
                else if(entry.getKey() <= 6)
                {
                    final ViewGroup dropZone = (ViewGroup) parentDropZone.getChildAt(1);

                    mTimeLineHelper.addMovieToDropZone((ViewGroup) dropZone.findViewWithTag(entry.getKey().toString()), entry.getValue());
                }
                else
                {
                    final ViewGroup dropZone = (ViewGroup) parentDropZone.getChildAt(2);

                    mTimeLineHelper.addMovieToDropZone((ViewGroup) dropZone.findViewWithTag(entry.getKey().toString()), entry.getValue());
                }
            }

            // Navigation is enabled only once at least one saved clip has been placed.
            mNavigationHelper.enableNavigation();
        }
    }

    /**
     * Called when the activity comes back after being stopped.
     * If there is an internet connection, the application configuration is reloaded.
     */

    @Override
    protected void onRestart()
    {
        super.onRestart();

        if(Utility.checkForInternetConnection(MovieEditingActivityPhoneTimeline.this))
        {
            Log.i(TAG, "Getting the application configuration.");

            new GetApplicationConfigurationAsync(this).execute();
        }
    }

    /**
     * Method triggered upon first being shown to the user. Also called after OnRestart or
     * upon being re-shown to the user after losing focus.
     */

    @Override
    protected void onResume()
    {
        super.onResume();

        mNavigationHelper.getSideMenuHelper().checkForUser();

        final TreeMap<Integer, LASMovie> movieTreeMap = LASSharedMovie.getInstance().getMovies();

        // When the shared movie map was emptied while this screen was away, the timeline is
        // cleared and navigation is disabled. A null map is left alone.
        if(movieTreeMap != null && movieTreeMap.size() == 0)
        {
            clearTimeLine();
        }

        // Tracking runs only when the "tracking" preference is true, and it defaults to off.
        if(mMyPrefs.getBoolean("tracking", false))
        {
            // onPause ends this timed event under the same name, so the two strings must stay
            // identical.
            FlurryAgent.logEvent("Time spent on Movie Editor View", true);
            Log.d(TAG, "Time spent on Movie editor event started in Flurry");
            Adjust.onResume();
            Log.d(TAG, "Adjust tracking started");
        }
    }

    /**
     * Method triggered upon losing focus from this activity. Usually left in this state
     * before OnStop or OnResume is called.
     */

    @Override
    protected void onPause()
    {
        super.onPause();

        if(mMyPrefs.getBoolean("tracking", false))
        {
            FlurryAgent.endTimedEvent("Time spent on Movie Editor View");
            Log.d(TAG, "Time spent on Movie editor event stopped in Flurry");
            Adjust.onPause();
            Log.d(TAG, "Adjust tracking paused");
        }
    }

    /**
     * Initialize XML Fields
     */

    private void initializeXMLControls()
    {
        mSideMenuParentRelativeLayout = (RelativeLayout) findViewById(R.id.menu_bar_parent_layout);
        mSideMenuSecondHalfLinearLayout = (LinearLayout) findViewById(R.id.menu_secondHalf_linearlayout);

        mDropZoneContainerLinearLayout = (LinearLayout) findViewById(R.id.middle_timeline);
    }

    /**
     * If the user hits the physical back button while the side menu is showing,
     * the side menu is closed; otherwise the home screen is shown.
     */

    @Override
    public void onBackPressed()
    {
        if(mSideMenuLinearLayout.getVisibility() == View.VISIBLE)
        {
            Utility.closeSideMenuPanel(mSideMenuLinearLayout);
        }
        else
        {
            // Opens the home screen in a new task and finishes this editor. onStop still runs and
            // saves the timeline.
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startMain);
            this.finish();
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 11 && resultCode == Activity.RESULT_OK && data.getExtras().getInt("result") == 11)
        {

        }
    }

    /**
     * Remove movies from timeline layout
     */

    public void clearTimeLine()
    {
        mTimeLineHelper.clearTimeLine();

        disableNavigation();
    }

    /**
     * Disable navigation buttons from other activities.
     */

    public void disableNavigation()
    {
        mNavigationHelper.disableNavigation();
    }

    /**
     * Enable navigation buttons from other activities.
     */

    public void enableNavigation()
    {
        mNavigationHelper.enableNavigation();
    }

    /**
     * Called once the activity is no longer visible.
     */

    @Override
    protected void onStop()
    {
        super.onStop();

        // Persists the shared movie state so that populateLASSharedInstance can restore it in the
        // next onCreate.
        SharedMovieJsonHandler.saveLASSharedMovieToJson();
    }
}
