/*
 * Runs the tablet movie editor, where themes, characters and clips are shown above a two-row
 * timeline of drop zones. onCreate sets up NavigationHelper, TimeLineHelper and
 * MovieEditorScreenPopulator in order, then chains the clicks: a theme click reloads characters
 * and clips, and a character or all-characters click reloads clips. Clips get a long-click
 * listener and the drop zones get a drag listener, both from the timeline helper. The
 * LASSharedMovie singleton holds the timeline state: it is filled from JSON in onCreate and
 * written back in onStop. Navigation stays disabled until at least one saved movie is placed.
 */
package com.alnolin.common.allstars.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adjust.sdk.Adjust;
import com.flurry.android.FlurryAgent;
import com.alnolin.common.allstars.R;
import com.alnolin.common.allstars.core.GetApplicationConfigurationAsync;
import com.alnolin.common.allstars.core.interfaces.IMovieEditingScreenPopulator;
import com.alnolin.common.allstars.core.utils.MovieEditorScreenPopulator;
import com.alnolin.common.allstars.core.utils.NavigationHelper;
import com.alnolin.common.allstars.core.utils.SharedMovieJsonHandler;
import com.alnolin.common.allstars.core.utils.TimeLineHelper;
import com.alnolin.common.allstars.core.utils.Utility;
import com.alnolin.common.allstars.entities.LASMovie;
import com.alnolin.common.allstars.entities.LASSharedMovie;
import com.alnolin.common.allstars.entities.LASTheme;

import java.util.Map;
import java.util.TreeMap;

public class MovieEditingActivityTablet extends Activity {

    // Main container

    private LinearLayout mVideoContainerLinearLayout;
    /**
     * Holds the character views that the screen populator fills in.
     */
    private LinearLayout mCharacterContainerLinearLayout;
    /**
     * The middle_timeline layout, passed to TimeLineHelper as the parent of the drop-zone rows.
     */
    private LinearLayout mDropZoneContainerLinearLayout;

    // XML fields

    private TextView mAllCharactersCounter;

    // Navigation menu

    private RelativeLayout mSideMenuParentRelativeLayout;
    private RelativeLayout mNavigationRelativeLayout;
    private LinearLayout mSideMenuLinearLayout;
    private LinearLayout mSideMenuSecondHalfLinearLayout;
    private LinearLayout mMenuOpenLinearLayout;
    /**
     * Holds the theme views; the populator builds them, and their click listeners are set in
     * onCreate.
     */
    private LinearLayout mThemeView;
    private LinearLayout mEmptyTimeLineLinearLayout;
    private ImageView mAllCharactersImageView;
    private ImageView mSoundEditImageView;
    private ImageView mDeleteImageView;
    private ImageView mCompetitionImageView;

    // Others

    private SharedPreferences mMyPrefs;

    // Application helper classes

    private TimeLineHelper mTimeLineHelper;
    private NavigationHelper mNavigationHelper;
    /**
     * Builds the theme, character and clip views and tracks what is selected, so clicks can
     * refresh the lists below them.
     */
    private IMovieEditingScreenPopulator mMovieScreenPopulator;

    // Final fields

    private static final String TAG = "MovieEditingActiviy";

    // Private fields

    private ImageView mLastSelectedCategoryView;
    private ImageView mLastSelectedCharacterView = null;
    private LASTheme mLastSelectedTheme;

    /**
     * Create the views and popuate them with images
     */

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.movie_editing_activity_tablet);

        if(mEmptyTimeLineLinearLayout == null)
        {
            // Looks up the same middle_timeline view that initializeXMLControls later stores as
            // the drop-zone container.
            mEmptyTimeLineLinearLayout = (LinearLayout) findViewById(R.id.middle_timeline);
        }

        mMyPrefs = PreferenceManager.getDefaultSharedPreferences(this);

        // Initialize the navigation helper and default side menu and menu button view

        mSideMenuLinearLayout = (LinearLayout) findViewById(R.id.menu_panel_layout);
        mNavigationRelativeLayout = (RelativeLayout) findViewById(R.id.bottom_navigation_relativelayout);

        // The helper needs the side menu and bottom bar looked up just above, and initialize must
        // run before any enable or disable call.
        mNavigationHelper = new NavigationHelper(this, mSideMenuLinearLayout, mNavigationRelativeLayout);

        // Initialize all side menu and menu button view

        mNavigationHelper.initialize();

        // Initialize xml Layout for the containers

        initializeXMLControls();

        // Initialize movie timeline

        mTimeLineHelper = new TimeLineHelper(MovieEditingActivityTablet.this, mNavigationRelativeLayout, mDropZoneContainerLinearLayout);

        // Initialize screen populator items

        mMovieScreenPopulator = new MovieEditorScreenPopulator();

        // Depends on initializeXMLControls having found the containers first; otherwise the
        // populator would get null layouts.
        mMovieScreenPopulator.initialize(MovieEditingActivityTablet.this, mThemeView, mCharacterContainerLinearLayout, mVideoContainerLinearLayout);

        // Initialize Timeline drop zone drag listeners.

        for(final ViewGroup v : mTimeLineHelper.getDropZones())
        {
            // Gives every timeline drop zone the helper's drag listener, so clips long-pressed in
            // the list can be dropped there.
            v.setOnDragListener(mTimeLineHelper.dropZoneListener());
        }

        // Theme click listeners

        for(final View v : mMovieScreenPopulator.getThemeViews())
        {
            v.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(final View v)
                {
                    // Records the chosen theme in the populator before the characters and clips
                    // are rebuilt for it.
                    mMovieScreenPopulator.themeClicked(v);

                    mMovieScreenPopulator.populateCharacters();
                    mMovieScreenPopulator.populateClips();

                    // Listeners are set again on whatever views the populator returns after
                    // repopulating, so the new characters and clips respond.
                    addListenerToCharacters();
                    addListenerToClips();
                }
            });
        }

        mMovieScreenPopulator.getAllCharactersView().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                // Resets the character filter to all; only the clip list is rebuilt, and the
                // character views keep their listeners.
                mMovieScreenPopulator.allCharactersClicked();

                mMovieScreenPopulator.populateClips();

                addListenerToClips();
            }
        });

        // Wires the views built during initialize, before the user makes any selection.
        addListenerToCharacters();
        addListenerToClips();

        // Navigation starts disabled; it is enabled below only if at least one saved movie is
        // restored.
        mNavigationHelper.disableNavigation();

        // Populate clips from json if any

        SharedMovieJsonHandler.populateLASSharedInstance();

        // Each child of this layout is one timeline row, and each row holds slot views tagged with
        // their slot number as text.
        final ViewGroup parentDropZone = (ViewGroup) this.findViewById(R.id.middle_timeline);

        if(LASSharedMovie.getInstance().getMovies().values().size() > 0)
        {
            for(final Map.Entry<Integer, LASMovie> entry : LASSharedMovie.getInstance().getMovies().entrySet())
            {
                // Keys up to 5 go to the first row and all larger keys to the second. For example,
                // key 7 is looked up in row 1 by the tag "7". The TreeMap gives keys in ascending
                // order.
                if(entry.getKey() <= 5)
                {
                    final ViewGroup dropZone = (ViewGroup) parentDropZone.getChildAt(0);

                    // Finds the slot inside the row whose tag equals the map key, then places the
                    // saved movie into it.
                    mTimeLineHelper.addMovieToDropZone((ViewGroup) dropZone.findViewWithTag(entry.getKey().toString()), entry.getValue());
                }
                else
                {
                    final ViewGroup dropZone = (ViewGroup) parentDropZone.getChildAt(1);

                    mTimeLineHelper.addMovieToDropZone((ViewGroup) dropZone.findViewWithTag(entry.getKey().toString()), entry.getValue());
                }
            }

            // At least one movie was placed, so the bottom navigation can be used.
            mNavigationHelper.enableNavigation();
        }
    }

    /**
     * Initially called just after OnCreate
     */

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    /**
     * Called when the activity comes back after being stopped.
     * If there is an internet connection, the application configuration is reloaded.
     */

    @Override
    protected void onRestart()
    {
        super.onRestart();

        // Fetches the configuration again only when a connection is available; otherwise the
        // restart goes ahead without it.
        if(Utility.checkForInternetConnection(MovieEditingActivityTablet.this))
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

        // Runs on every resume so the side menu reflects the current user after returning from
        // other screens.
        mNavigationHelper.getSideMenuHelper().checkForUser();

        final TreeMap<Integer, LASMovie> movieTreeMap = LASSharedMovie.getInstance().getMovies();

        // Clears the timeline views and disables navigation when the shared movie map exists but
        // is empty. A non-empty map leaves the views unchanged.
        if(movieTreeMap != null && movieTreeMap.size() == 0)
        {
            clearTimeLine();
        }

        // The tracking preference defaults to false, so nothing is logged until it is set. The
        // timed event starts here and is ended by name in onPause, so both strings must match.
        if(mMyPrefs.getBoolean("tracking", false))
        {
            FlurryAgent.logEvent("Time spent on Movie Editor View", true);
            Log.d(TAG, "Time spent on Movie editor event started in Flurry");
            Adjust.onResume();
            Log.d(TAG, "Adjust tracking started");
        }
    }

    /**
     * Called once the activity is no longer visible.
     */

    @Override
    protected void onStop()
    {
        super.onStop();

        // Writes the shared movies to JSON each time the screen is hidden, so onCreate can restore
        // the timeline later.
        SharedMovieJsonHandler.saveLASSharedMovieToJson();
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
            // Ends the timed event started in onResume, using the identical event name.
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
        mCharacterContainerLinearLayout = (LinearLayout) findViewById(R.id.top_characters_scroll);
        mVideoContainerLinearLayout = (LinearLayout) findViewById(R.id.middle_videos_scroll);
        mDropZoneContainerLinearLayout = (LinearLayout) findViewById(R.id.middle_timeline);

        mThemeView = (LinearLayout) findViewById(R.id.top_category_scroll);
    }

    /**
     * Remove movies from timeline layout
     */

    public void clearTimeLine()
    {
        // Empties the timeline and then disables navigation, because no movies are left to move on
        // with.
        mTimeLineHelper.clearTimeLine();

        mNavigationHelper.disableNavigation();
    }

    /**
     * If the user hits the physical back button while the side menu is showing,
     * the side menu is closed; otherwise the home screen is shown.
     */

    @Override
    public void onBackPressed()
    {
        // When the side menu is open, Back only closes it. Otherwise the device home screen is
        // launched in a new task and this activity finishes.
        if(mSideMenuLinearLayout.getVisibility() == View.VISIBLE)
        {
            Utility.closeSideMenuPanel(mSideMenuLinearLayout);
        }
        else
        {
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
     * Add click listener to character views
     */

    private void addListenerToCharacters()
    {
        // Clicking a character records it, rebuilds the clip list for it, and sets the long-click
        // listeners again on the new clips.
        for(final View v : mMovieScreenPopulator.getCharacterViews())
        {
            v.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(final View v)
                {
                    mMovieScreenPopulator.characterClicked(v);

                    mMovieScreenPopulator.populateClips();

                    addListenerToClips();
                }
            });
        }
    }

    /**
     * Add long click listener to all main clips
     */

    private void addListenerToClips()
    {
        // Each clip gets the timeline helper's long-click listener, which pairs with the drag
        // listeners set on the drop zones in onCreate.
        for(final View v : mMovieScreenPopulator.getClipViews())
        {
            v.setOnLongClickListener(mTimeLineHelper.dragToDropZoneListener());
        }
    }

    /**
     * Disable navigation buttons from other activities.
     */

    public void disableNavigation()
    {
        // Public so other code holding this activity can disable the bottom navigation.
        mNavigationHelper.disableNavigation();
    }

    /**
     * Enable navigation buttons from other activities.
     */

    public void enableNavigation()
    {
        mNavigationHelper.enableNavigation();
    }
}
