/*
 * Phone screen for choosing the clip that goes into one timeline slot. Tapping a theme refreshes
 * both the character and clip lists, tapping a character or the all-characters view refreshes only
 * the clips, and tapping a clip stores it in the shared movie before returning to the timeline
 * screen. The slot index arrives as an intent extra and is held in mTimeLineSlot until a clip is
 * chosen. Analytics run between onResume and onPause only while the "tracking" preference is set,
 * and the shared movie is written to JSON whenever the activity stops.
 */
package com.alnolin.common.allstars.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.adjust.sdk.Adjust;
import com.flurry.android.FlurryAgent;
import com.alnolin.common.allstars.R;
import com.alnolin.common.allstars.core.GetApplicationConfigurationAsync;
import com.alnolin.common.allstars.core.utils.MovieEditorScreenPopulator;
import com.alnolin.common.allstars.core.utils.NavigationHelper;
import com.alnolin.common.allstars.core.utils.SharedMovieJsonHandler;
import com.alnolin.common.allstars.core.utils.Utility;
import com.alnolin.common.allstars.entities.LASMovie;
import com.alnolin.common.allstars.entities.LASSharedMovie;

public class MovieEditingActivityPhoneChooser extends Activity
{
    private final String TAG = "MovieEditingActivity";
    private ImageView mDeleteImageView;
    private ImageView mPlayVideoButton;
    private ImageView mSoundEditImageView;
    private ImageView mCompetitionImageView;
    private LinearLayout mMenuOpenLinearLayout;
    /**
     * Index of the timeline slot that the chosen clip fills; it stays 0 when the intent carries no
     * extras.
     */
    private int mTimeLineSlot;
    private LinearLayout mCharacterContainerLinearLayout;
    private LinearLayout mVideoContainerLinearLayout;
    private LinearLayout mThemeView;
    private NavigationHelper mNavigationHelper;
    private LinearLayout mSideMenuLinearLayout;
    private RelativeLayout mNavigationRelativeLayout;
    private SharedPreferences mMyPrefs;
    private RelativeLayout mSideMenuParentRelativeLayout;
    private LinearLayout mSideMenuSecondHalfLinearLayout;
    
    
    private MovieEditorScreenPopulator mMovieScreenPopulator;
    
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {      
        super.onCreate(savedInstanceState);
        setContentView(R.layout.movie_editing_activity_phone_chooser);
        mMyPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
        {
            // The slot index is read under the key "TAG"; getInt returns 0 if that key is missing.
            mTimeLineSlot = bundle.getInt("TAG");
        }
        
        // Initializes the side Navigation Panel
        mSideMenuLinearLayout  = (LinearLayout) findViewById(R.id.menu_panel_layout);
        mNavigationRelativeLayout = (RelativeLayout) findViewById(R.id.bottom_navigation_relativelayout);     
        mNavigationHelper = new NavigationHelper(MovieEditingActivityPhoneChooser.this,
                mSideMenuLinearLayout, mNavigationRelativeLayout);       
        mNavigationHelper.initialize();
        
        // This must run before the populator is initialised, because it assigns the theme,
        // character and video containers passed to initialize; without it those arguments would be
        // null.
        initializeXMLControls();
        
        mMovieScreenPopulator = new MovieEditorScreenPopulator();
        mMovieScreenPopulator.initialize(this, mThemeView, 
                mCharacterContainerLinearLayout, mVideoContainerLinearLayout);
        
        // Each time the lists are repopulated, listeners are attached again to the views the
        // populator returns, so the newly shown characters and clips respond to taps.
        for (View view : mMovieScreenPopulator.getThemeViews())
        {
            view.setOnClickListener(new View.OnClickListener()
            {
            @Override
            public void onClick(View v)
            {
                
                mMovieScreenPopulator.themeClicked(v);
                mMovieScreenPopulator.populateCharacters();
                mMovieScreenPopulator.populateClips();
                addListenerToCharacters();
                addListenerToClips();
            }});
        }
        
        // Choosing all characters only repopulates the clips, so only the clip listeners are
        // attached again.
        mMovieScreenPopulator.getAllCharactersView().setOnClickListener(new View.OnClickListener() 
        {
            
            @Override
            public void onClick(View v) 
            {
                mMovieScreenPopulator.allCharactersClicked();
                mMovieScreenPopulator.populateClips();
                addListenerToClips();
            }
        });
        
        // This first pass attaches listeners to the character and clip views that the populator
        // shows before any theme is tapped.
        addListenerToCharacters();
        addListenerToClips();
        
        mNavigationHelper.disableNavigation();
        
    }
    
    @Override
    protected void onRestart()
    {
        super.onRestart();
        
        // The configuration is fetched again only when a connection is available; offline, the
        // stored preferences stay as they are.
        if (Utility.checkForInternetConnection(MovieEditingActivityPhoneChooser.this))
        {
            // Now we are ready to check for the application configuration from server
            Log.i(TAG, "Getting the application configuration.");
            new GetApplicationConfigurationAsync(this).execute();
        }
    }
    
    @Override
    protected void onResume() 
    {
       super.onResume(); 
       // The side menu's user check runs on every resume, so a login made on another screen shows
       // up here when the user comes back.
       mNavigationHelper.getSideMenuHelper().checkForUser();
       if (mMyPrefs.getBoolean("tracking", false)){
           // The timed Flurry event started here is ended in onPause under the same "tracking"
           // check.
           FlurryAgent.logEvent("Time spent on Movie Editor View", true);
           Log.d(TAG,"Time spent on Movie editor event started in Flurry");
           Adjust.onResume();
           Log.d(TAG,"Adjust tracking started");
       }
    }
    
    @Override
    protected void onPause() 
    {
       super.onPause();
       if (mMyPrefs.getBoolean("tracking", false)){
           FlurryAgent.endTimedEvent("Time spent on Movie Editor View");
           Log.d(TAG,"Time spent on Movie editor event stopped in Flurry");
           Adjust.onPause();
           Log.d(TAG,"Adjust tracking paused");
       }
    }
    
    private void initializeXMLControls()
    {
        mSideMenuParentRelativeLayout = (RelativeLayout) findViewById(R.id.menu_bar_parent_layout);
        mSideMenuSecondHalfLinearLayout = (LinearLayout) findViewById(R.id.menu_secondHalf_linearlayout);
                  
        mCharacterContainerLinearLayout  = (LinearLayout) findViewById(R.id.top_characters_scroll);
        mVideoContainerLinearLayout  = (LinearLayout) findViewById(R.id.middle_videos_scroll);
        mThemeView = (LinearLayout) findViewById(R.id.top_category_scroll);
    }
    
    // Closes the side menu if it is open, otherwise goes back to the timeline screen.
    @Override
    public void onBackPressed() {
        // While the side menu is open, Back only closes it; otherwise it opens the timeline screen
        // and finishes this chooser.
        if (mSideMenuLinearLayout.getVisibility() == View.VISIBLE){
            Utility.closeSideMenuPanel(mSideMenuLinearLayout);
        } else {
            startActivity(new Intent(MovieEditingActivityPhoneChooser.this,MovieEditingActivityPhoneTimeline.class)); 
            finish();
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, 
            Intent data) 
    {
        super.onActivityResult(requestCode, resultCode, data);
        // check if the request code is same as what is passed  here it is 11
        if(requestCode == 11 && resultCode == RESULT_OK)
        {
            if (data.getExtras().getInt("result") == 11)
            {
                // We are coming back 'clean' as the user might not have played around
                // with anything in the Second stage.
            }
        }
    }
    
    private void addListenerToCharacters()
    {
        for (View view : mMovieScreenPopulator.getCharacterViews())
        {
            view.setOnClickListener(new View.OnClickListener()
            {
            @Override
            public void onClick(View v)
            {
                
                mMovieScreenPopulator.characterClicked(v);
                mMovieScreenPopulator.populateClips();
                addListenerToClips();
            }});
        }
    }

    private void addListenerToClips()
    {
        // Each clip view carries its LASMovie in its tag, and that tag is read when the view is
        // tapped.
        for (View view : mMovieScreenPopulator.getClipViews())
        {
            view.setOnClickListener(new View.OnClickListener()
            {
            @Override
            public void onClick(View v)
            {
                
                LASMovie mLasMovie = (LASMovie)v.getTag();
                
                // A copy of the tagged movie, not the tagged object itself, is stored at the slot
                // taken from the intent.
                LASSharedMovie.getInstance().addMovie(mTimeLineSlot, mLasMovie.copy());
                startActivity(new Intent(MovieEditingActivityPhoneChooser.this,MovieEditingActivityPhoneTimeline.class)); 
                // Finishing removes the chooser from the back stack, so Back on the timeline
                // screen does not return here.
                finish();
            }});
        }
    }
    
    @Override
    protected void onStop() 
    {
        super.onStop();  
        //saving shared Movie info
        SharedMovieJsonHandler.saveLASSharedMovieToJson();
    }
    

}
