/*
 * Shows the movie gallery in a grid and reloads it each time the activity starts. onCreate sets up
 * the bottom navigation, enabling parts of it only when the shared movie holds entries, then wires
 * the controls and reads the competition flag from default preferences. onStart and the retry
 * button both go through callGalleryService, which hands this activity, as OnTaskCompleted, to
 * GetGalleryContentAsync. onTaskCompleted then reads the LASGalleryMovies singleton and either
 * fills the grid or shows the retry layout, and it hides the loading screen. The competition flag
 * is passed to the grid adapter and decides whether the reset frame appears when loading fails.
 */
package com.alnolin.common.allstars.activities;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.alnolin.common.allstars.R;
import com.alnolin.common.allstars.core.GetGalleryContentAsync;
import com.alnolin.common.allstars.core.interfaces.OnTaskCompleted;
import com.alnolin.common.allstars.core.utils.DrawablesHelper;
import com.alnolin.common.allstars.core.utils.GalleryGridViewAdapter;
import com.alnolin.common.allstars.core.utils.NavigationHelper;
import com.alnolin.common.allstars.core.utils.UploadRecipeUtil;
import com.alnolin.common.allstars.core.utils.Utility;
import com.alnolin.common.allstars.entities.LASGalleryMovie;
import com.alnolin.common.allstars.entities.LASGalleryMovies;
import com.alnolin.common.allstars.entities.LASMovie;
import com.alnolin.common.allstars.entities.LASSharedMovie;
import com.alnolin.common.allstars.entities.LASTheme;
import com.alnolin.common.allstars.entities.LASThemes;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.TreeMap;

public class GalleryActivity extends Activity implements OnTaskCompleted {
    private ImageView mResetTickImageView;
    private LinearLayout mSideMenuLinearLayout;
    private RelativeLayout mNavigationRelativeLayout;
    private NavigationHelper mNavigationHelper;
    private RelativeLayout mResetButtonView;
    private RelativeLayout mResetGalleryRelativeLayout;
    private RelativeLayout mResetFrameRelativeLayout;
    private ImageView mResetUploadGalleryImageView;
    private RelativeLayout mLoadingScreen;
    private ProgressBar mSpinner;
    private GridView mGalleryGridView;
    /**
     *  Is the competition enabled
     */
    private boolean mIsCompetitionOn = true;

    /**
     * The Logging tag.
     */
    private final String TAG = "GalleryActivity";
    private LinearLayout mThemeViewLinearLayout;

    /**
     * Theme whose view carries the "on" image, kept in step with mSelectedThemeView.
     * populateThemes sets both for the first view it adds to an empty strip, and each theme click
     * replaces both.
     */
    LASTheme mSelectedTheme = null;

    private ImageView mSelectedThemeView;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_layout);

        initNavigationAndSideBar();
        initializeXmlControls();

        // A missing key counts as enabled. The flag is read once per creation, after the controls
        // are set up and before onStart starts a fetch, so a later change to the preference only
        // applies once the activity is created again.
        mIsCompetitionOn = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("iscompetitionenabled", true);

       
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including a return from another screen, so the gallery is fetched
        // again each time. The loading screen is only made visible in initializeXmlControls, so
        // only the first fetch after creation runs behind it.
        callGalleryService();
    }

    private void initNavigationAndSideBar(){
        // Any exception during navigation setup is printed and swallowed, so the gallery still
        // loads even if the bottom bar is left partly set up.
        try {
            // Initialize the side menu and navigation bar.
            mSideMenuLinearLayout = (LinearLayout)findViewById(R.id.menu_panel_layout);
            mNavigationRelativeLayout = (RelativeLayout)findViewById(R.id.bottom_navigation_relativelayout);
            mNavigationHelper = new NavigationHelper(this, mSideMenuLinearLayout, mNavigationRelativeLayout);
            mNavigationHelper.initialize();

            // Handle the enabling of the navigation buttons.
            TreeMap<Integer, LASMovie> movies = LASSharedMovie.getInstance().getMovies();
            // A shared movie map with at least one entry enables navigation positions 2 and 4
            // only; a null or empty map disables navigation.
            if(movies != null && movies.size() > 0){
                mNavigationHelper.enableNavigationAt(2);
                mNavigationHelper.enableNavigationAt(4);
            }
            else {
                mNavigationHelper.disableNavigation();
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    private void initializeXmlControls(){
        mResetFrameRelativeLayout = (RelativeLayout)findViewById(R.id.reset_frame);
        mResetTickImageView = (ImageView)findViewById(R.id.reset_tick_imageview);

        mResetButtonView = (RelativeLayout)findViewById(R.id.reset_gallery_layout);
        mResetUploadGalleryImageView = (ImageView)findViewById(R.id.reset_upload_imageview);
        mResetGalleryRelativeLayout = (RelativeLayout)findViewById(R.id.gallery_reset_layout);
        mThemeViewLinearLayout = (LinearLayout) findViewById(R.id.top_category_scroll);

        mGalleryGridView = (GridView)findViewById(R.id.gallery_gridview);
        // loading screen / spinner setup
        mLoadingScreen = (RelativeLayout)findViewById(R.id.loadingScreen);
        // Shown here rather than in callGalleryService; onTaskCompleted hides both views again.
        mLoadingScreen.setVisibility(View.VISIBLE);
        mSpinner = (ProgressBar)findViewById(R.id.spinner);
        mSpinner.setVisibility(View.VISIBLE);


        // The reset layout retries along the same path onStart takes.
        mResetButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callGalleryService();

            }
        });

        mResetUploadGalleryImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageView tickImageView = (ImageView)view.getTag(R.id.grid_tick);
                // Passes null as the second argument, along with the reset frame and tick view;
                // what is shown next is left to checkLoginStatus.
                UploadRecipeUtil uploadObject = new UploadRecipeUtil(GalleryActivity.this, null, mResetFrameRelativeLayout,
                        mResetTickImageView);
                uploadObject.checkLoginStatus();
            }
        });

    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    private void callGalleryService(){
        // Without a connection no fetch starts, and the loading ends at once as if a fetch had
        // ended: the retry layout shows unless an earlier fetch left the gallery ready.
        if(Utility.checkForInternetConnection(this)){

            GetGalleryContentAsync getGalleryContentAsync = new GetGalleryContentAsync(this);
            getGalleryContentAsync.execute();
            // Hidden only once a fetch is under way, so a retry that cannot start leaves the retry
            // layout up.
            mResetGalleryRelativeLayout.setVisibility(View.GONE);

        }
        else {
            onTaskCompleted();
        }
    }

    /**
     * Delegates to the gallery singleton, handing it this activity; it does not touch the grid or
     * the loading views itself.
     */
    public void callLoadGallery(){
        LASGalleryMovies.getInstance().loadGallery(this);
    }



    /**
     * Called when the fetch ends, or at once without a connection. When the gallery is ready, a
     * new adapter replaces any earlier one. Otherwise the retry layout is shown, with the reset
     * frame visible only when the competition is off. The spinner and loading screen are hidden in
     * both cases.
     */
    @Override
    public void onTaskCompleted() {
        // if we're ready to disply the gallery
        if(LASGalleryMovies.getInstance().isReady()){
            // get all of the gallery movies

            ArrayList<LASGalleryMovie> movies = LASGalleryMovies.getInstance().getMovies();
            // we create the GridView adapter and assign it to be the display for our gallery
            mGalleryGridView.setAdapter(new GalleryGridViewAdapter(this, R.layout.gallery_row_layout,
                    movies, mIsCompetitionOn));
        }
        else{
            // if the competition is enabled
            if(mIsCompetitionOn){
                // hide the reset frame
                mResetFrameRelativeLayout.setVisibility(View.GONE);
            }
            else{
                // show the reset frame
                mResetFrameRelativeLayout.setVisibility(View.VISIBLE);
            }
            mResetGalleryRelativeLayout.setVisibility(View.VISIBLE);
        }
        Log.d(TAG,"we're done loading");



        // reset the spinner and loading screen
        mSpinner.setVisibility(View.GONE);
        mLoadingScreen.setVisibility(View.GONE);
    }
    
    /**
     * Adds one image per theme from the themes singleton to the top strip, in the collection's
     * iteration order. The view added while the strip is empty shows its "on" image with a white
     * border and becomes the selection; every later view shows its "off" image with a gray border.
     * Any exception is printed and swallowed, which can leave a partly built strip.
     */
    private void populateThemes(){
    	try {
			Collection<LASTheme> themes = LASThemes.getInstance().getThemes();

			Iterator<LASTheme> themesIter = themes.iterator();

			while(themesIter.hasNext()){
				LASTheme theme = themesIter.next();
                ImageView categoryImageView = new ImageView(this);
                categoryImageView.setTag(theme);

                // Only the first view added to an empty strip is selected; calling this again on a
                // filled strip appends views and keeps the earlier selection.
                if(mThemeViewLinearLayout.getChildCount() == 0) {
                    categoryImageView.setBackgroundResource(R.drawable.solid_white_border_res);
                    categoryImageView.setImageResource(DrawablesHelper.getDrawableId(this, theme.getImageOn()));
                    mSelectedThemeView = categoryImageView;
                    mSelectedTheme= theme;
                }
                else {
                    categoryImageView.setImageResource(DrawablesHelper.getDrawableId(this, theme.getImageOff()));
                    categoryImageView.setBackgroundResource(R.drawable.solid_gray_border_res);
                }

				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// Left margin of 20 between thumbnails; setMargins takes raw pixels, so the gap
				// looks smaller on denser screens.
				lp.setMargins(20, 0, 0, 0);
                categoryImageView.setLayoutParams(lp);
                mThemeViewLinearLayout.addView(categoryImageView);
                categoryImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LASTheme tag = (LASTheme)view.getTag();
                        // The old view must be switched off using mSelectedTheme before that field
                        // is replaced, since its off image comes from the old theme. Clicking the
                        // view that is already selected switches it off and straight back on.
                        mSelectedThemeView.setImageResource(DrawablesHelper.getDrawableId(GalleryActivity.this, mSelectedTheme.getImageOff()));
                        mSelectedThemeView.setBackgroundResource(R.drawable.solid_gray_border_res);
                        mSelectedTheme = (LASTheme) view.getTag();
                        view.setBackgroundResource(R.drawable.solid_white_border_res);
                        ((ImageView)view).setImageResource(DrawablesHelper.getDrawableId(GalleryActivity.this, mSelectedTheme.getImageOn()));
                        mSelectedThemeView = (ImageView)view;
                    }
                });
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

   
}
