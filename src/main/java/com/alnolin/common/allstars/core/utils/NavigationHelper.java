/*
 * Runs the bottom navigation bar and the side-menu button for the MovieEditingActivity*,
 * SoundEditingActivity, CompetitionActivity and GalleryActivity hosts. initialize() must run after
 * construction and before any touch: it builds the SideMenuHelper, looks up the bar's views in the
 * host, then styles, wires and enables them according to the host's runtime class. onTouch
 * highlights a pressed button on ACTION_DOWN; on a release inside it, it pauses or finishes the
 * host as needed and opens the target screen. onClick opens and closes the side menu, and the
 * enable and disable methods dim children of the navigation layout by position.
 */
package com.alnolin.common.allstars.core.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.flurry.android.FlurryAgent;
import com.alnolin.common.allstars.R;
import com.alnolin.common.allstars.activities.CompetitionActivity;
import com.alnolin.common.allstars.activities.GalleryActivity;
import com.alnolin.common.allstars.activities.MovieEditingActivityPhoneChooser;
import com.alnolin.common.allstars.activities.MovieEditingActivityPhoneTimeline;
import com.alnolin.common.allstars.activities.MovieEditingActivityTablet;
import com.alnolin.common.allstars.activities.PlayVideoActivity;
import com.alnolin.common.allstars.activities.SoundEditingActivity;
import com.alnolin.common.allstars.core.interfaces.INavigationHelper;

/**
 * One instance serves one host activity, whose concrete class selects every per-screen behaviour
 * below.
 */
public class NavigationHelper implements View.OnTouchListener, INavigationHelper, View.OnClickListener {


    private static final String TAG = "NavigationHelper";

    /**
     * Host activity; its class picks the branches in resetButtons, setButtonAvailability and
     * addTouchListeners, and navigation finishes it or starts activities from it.
     */
    private Activity mContext;
    /**
     * Default shared preferences; read on each play-button release for the "tracking" flag, which
     * defaults to false.
     */
    private SharedPreferences mMyPrefs;
    private LinearLayout mSideMenuLinearLayout, mSideMenuSecondHalfLinearLayout,
            mMenuOpenLinearLayout;
    private RelativeLayout mNavigationRelativeLayout, mSideMenuParentRelativeLayout;
    private ImageView mDeleteImageView, mSoundEditImageView, mCompetitionImageView,
            mPlayVideoButton, mMovieEditingImageView, mGalleryImageView;
    /**
     * Bounds, in parent coordinates, of the view pressed at the last ACTION_DOWN; null before the
     * first press and empty after a debounced press.
     */
    private Rect rect;
    /**
     * elapsedRealtime of the last accepted press; starts at 0.
     */
    private long mLastClickTime;
    private SideMenuHelper mSideMenuHelper;

    public NavigationHelper(Activity mContext, LinearLayout sideMenuLinearLayout,
                            RelativeLayout navigationRelativeLayout) {
        this.mContext = mContext;
        this.mSideMenuLinearLayout = sideMenuLinearLayout;
        this.mNavigationRelativeLayout = navigationRelativeLayout;
        mMyPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    @Override
    public void initialize() {
        // The side menu helper is created before the bar's views are looked up, so
        // getSideMenuHelper returns null until initialize() runs.
        mSideMenuHelper = new SideMenuHelper(mContext, mSideMenuLinearLayout);
        mSideMenuHelper.initialize();
        initializeXmlControls();
    }

    public SideMenuHelper getSideMenuHelper() {
        return mSideMenuHelper;
    }

    /**
     * The steps below dereference these views without null checks, so the host layout must contain
     * every view that its branch uses.
     */
    private void initializeXmlControls() {

        mDeleteImageView = (ImageView) mContext.findViewById(R.id.delete_movie_imageview);
        mSoundEditImageView = (ImageView) mContext.findViewById(R.id.sound_editing_imageview);
        mCompetitionImageView = (ImageView) mContext
                .findViewById(R.id.achievement_movie_imageview);
        mPlayVideoButton = (ImageView) mContext.findViewById(R.id.play_movie_imageview);
        mMovieEditingImageView = (ImageView) mContext.findViewById(R.id.movie_editing_imageview);
        mGalleryImageView = (ImageView) mContext.findViewById(R.id.gallery_movie_imageview);
        mSideMenuParentRelativeLayout = (RelativeLayout) mContext
                .findViewById(R.id.menu_bar_parent_layout);
        mSideMenuSecondHalfLinearLayout = (LinearLayout) mContext
                .findViewById(R.id.menu_secondHalf_linearlayout);
        mMenuOpenLinearLayout = (LinearLayout) mContext
                .findViewById(R.id.movie_editing_menu_linearLyt);
        // Backgrounds and visibility come first, then listeners, and the clickable flags last;
        // onTouch checks isClickable, so those flags decide which buttons react.
        resetButtons();
        addTouchListeners();
        addClickListeners();
        setButtonAvailability();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The view's bounds are in its parent's coordinates. For example, a view at left
                // 100 and top 20 with an 80 by 80 size gives a rect of 100,20,180,100.
                rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                // Debounce: a second press within 200 ms is ignored, so no "on" state is shown and
                // no timestamp is stored. For example, presses at 1000 ms and 1150 ms count as
                // one. Its empty rect makes its release count as outside, so it navigates nowhere.
                if ((Math.abs(SystemClock.elapsedRealtime() - mLastClickTime) < 200)) {
                    rect = new Rect();
                    return false;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // Only a clickable button switches to its "on" drawable; the menu layout and
                // non-clickable buttons pass through unchanged.
                if (v == mPlayVideoButton && mPlayVideoButton.isClickable()) {
                    mPlayVideoButton.setBackgroundResource(R.drawable.navigation_play_on);
                } else if (v == mMovieEditingImageView && mMovieEditingImageView.isClickable()) {
                    mMovieEditingImageView.setBackgroundResource(R.drawable.navigation_edit_on);
                } else if (v == mCompetitionImageView && mCompetitionImageView.isClickable()) {
                    mCompetitionImageView.setBackgroundResource(R.drawable.navigation_competition_on);
                } else if (v == mSoundEditImageView && mSoundEditImageView.isClickable()) {
                    mSoundEditImageView.setBackgroundResource(R.drawable.navigation_sound_on);
                } else if (v == mDeleteImageView && mDeleteImageView.isClickable()) {
                    mDeleteImageView.setBackgroundResource(R.drawable.navigation_delete_on);
                } else if (v == mGalleryImageView && mGalleryImageView.isClickable()) {

                    mGalleryImageView.setBackgroundResource(R.drawable.navigation_gallery_on);

                }
                break;
            // && binds tighter than ||, so the test below reads as CANCEL, or rect set and point
            // outside. In the example view, a release at x 90, y 10 maps to 190,30, which lies
            // outside the rect, so nothing opens. If no ACTION_DOWN was seen, rect is null and the
            // release counts as inside.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                // Gesture cancelled, or finger released outside the pressed view: only restore
                // the button states
                if (event.getAction() == MotionEvent.ACTION_CANCEL || rect != null
                        && !rect.contains(v.getLeft() + (int) event.getX(), v.getTop()
                        + (int) event.getY())) {
                    resetButtons();
                    // Returning true keeps this release from the view's own onTouchEvent.
                    return true;
                }
                // Each branch requires its button to be clickable, so buttons turned off by
                // setButtonAvailability or disableNavigation do nothing on release.
                if (v == mPlayVideoButton && mPlayVideoButton.isClickable()) {
                    Intent intentPlayVideo = new Intent(mContext, PlayVideoActivity.class);
                    intentPlayVideo.putExtra("purpose", "async_movie");
                    mContext.startActivity(intentPlayVideo);
                    // Tracking is opt-in: with no stored "tracking" value, nothing is logged.
                    if (mMyPrefs.getBoolean("tracking", false)) {
                        if (v == mPlayVideoButton) {
                            FlurryAgent.logEvent("Movie play button tapped");
                            Log.d(TAG, "Movie play event tracked in Flurry");
                        }
                    }
                } else if (v == mMovieEditingImageView && mMovieEditingImageView.isClickable()) {
                    // The preview player is paused before leaving; finishing the host shows the
                    // activity below it in the back stack instead of starting a new one.
                    if (mContext instanceof SoundEditingActivity) {
                        ((SoundEditingActivity) mContext).pausePreviewPlayer();
                    } else if (mContext instanceof CompetitionActivity) {
                        ((CompetitionActivity) mContext).pausePreviewPlayer();
                    }
                    mContext.finish();
                } else if (v == mCompetitionImageView && mCompetitionImageView.isClickable()) {
                    // Sound and gallery hosts finish so they are not kept below the competition
                    // screen; other hosts stay. The screen is started with request code 11.
                    if (mContext instanceof SoundEditingActivity) {
                        mContext.finish();
                    } else if (mContext instanceof GalleryActivity) {
                        mContext.finish();
                    }
                    mContext.startActivityForResult(new Intent(mContext, CompetitionActivity.class), 11);
                } else if (v == mSoundEditImageView && mSoundEditImageView.isClickable()) {
                    // A competition host is paused and finished, a gallery host is finished, and a
                    // SoundEditingActivity host is only paused before the new sound screen starts
                    // with request code 11.
                    if (mContext instanceof SoundEditingActivity) {
                        ((SoundEditingActivity) mContext).pausePreviewPlayer();
                    } else if (mContext instanceof CompetitionActivity) {
                        ((CompetitionActivity) mContext).pausePreviewPlayer();
                        mContext.finish();
                    }
                    if (mContext instanceof GalleryActivity) {
                        mContext.finish();
                    }
                    mContext.startActivityForResult(new Intent(mContext, SoundEditingActivity.class), 11);
                } else if (v == mDeleteImageView && mDeleteImageView.isClickable()) {
                    // Only a competition host is paused; the RESET_APP dialog built by Utility
                    // takes over, and nothing is finished here.
                    if (mContext instanceof CompetitionActivity) {
                        ((CompetitionActivity) mContext).pausePreviewPlayer();
                    }
                    Utility.createDialogBox(Utility.DialogType.RESET_APP, mContext, R.string.Delete_Movie,
                            R.string.delete_message, R.string.yes, R.string.no).show();
                } else if (v == mGalleryImageView && mGalleryImageView.isClickable()) {
                    // Sound and competition hosts are paused and finished so the gallery replaces
                    // them; other hosts stay below it.
                    if (mContext instanceof SoundEditingActivity) {
                        ((SoundEditingActivity) mContext).pausePreviewPlayer();
                        mContext.finish();
                    } else if (mContext instanceof CompetitionActivity) {
                        ((CompetitionActivity) mContext).pausePreviewPlayer();
                        mContext.finish();
                    }
                    mContext.startActivity(new Intent(mContext, GalleryActivity.class));
                }
                // Runs after every release inside a view, so the pressed highlight reverts to the
                // host's own selected state when the host stays open.
                resetButtons();
                break;
        }
        return false;
    }

    /**
     * Shows the host's own button as "on" and the others as "off"; competition and gallery hosts
     * also hide delete, and the gallery host hides play. Any other host class leaves the views
     * untouched.
     */
    private void resetButtons() {
        if (mContext instanceof MovieEditingActivityPhoneTimeline
                || mContext instanceof MovieEditingActivityTablet
                || mContext instanceof MovieEditingActivityPhoneChooser) {
            mMovieEditingImageView.setBackgroundResource(R.drawable.navigation_edit_on);
            mSoundEditImageView.setBackgroundResource(R.drawable.navigation_sound_off);
            mCompetitionImageView.setBackgroundResource(R.drawable.navigation_competition_off);
            mPlayVideoButton.setBackgroundResource(R.drawable.navigation_play_off);
            mGalleryImageView.setBackgroundResource(R.drawable.navigation_gallery_off);
            mDeleteImageView.setBackgroundResource(R.drawable.navigation_delete_off);
        } else if (mContext instanceof SoundEditingActivity) {
            mSoundEditImageView.setBackgroundResource(R.drawable.navigation_sound_on);
            mMovieEditingImageView.setBackgroundResource(R.drawable.navigation_edit_off);
            mCompetitionImageView.setBackgroundResource(R.drawable.navigation_competition_off);
            mPlayVideoButton.setBackgroundResource(R.drawable.navigation_play_off);
            mGalleryImageView.setBackgroundResource(R.drawable.navigation_gallery_off);
            mDeleteImageView.setBackgroundResource(R.drawable.navigation_delete_off);
        } else if (mContext instanceof CompetitionActivity) {
            mDeleteImageView.setVisibility(View.INVISIBLE);
            mCompetitionImageView.setBackgroundResource(R.drawable.navigation_competition_on);
            mMovieEditingImageView.setBackgroundResource(R.drawable.navigation_edit_off);
            mSoundEditImageView.setBackgroundResource(R.drawable.navigation_sound_off);
            mPlayVideoButton.setBackgroundResource(R.drawable.navigation_play_off);
            mGalleryImageView.setBackgroundResource(R.drawable.navigation_gallery_off);

        } else if (mContext instanceof GalleryActivity) {
            mDeleteImageView.setVisibility(View.INVISIBLE);
            mCompetitionImageView.setBackgroundResource(R.drawable.navigation_competition_off);
            mMovieEditingImageView.setBackgroundResource(R.drawable.navigation_edit_off);
            mSoundEditImageView.setBackgroundResource(R.drawable.navigation_sound_off);
            mPlayVideoButton.setBackgroundResource(R.drawable.navigation_play_off);
            mPlayVideoButton.setVisibility(View.INVISIBLE);
            mGalleryImageView.setBackgroundResource(R.drawable.navigation_gallery_on);

        }
    }

    /**
     * Makes the host's own button non-clickable, as well as delete on competition and gallery
     * hosts and play on the gallery host. Any other host class keeps the layout's own clickable
     * flags.
     */
    private void setButtonAvailability() {
        if (mContext instanceof MovieEditingActivityPhoneTimeline
                || mContext instanceof MovieEditingActivityTablet
                || mContext instanceof MovieEditingActivityPhoneChooser) {
            mMovieEditingImageView.setClickable(false);
            mSoundEditImageView.setClickable(true);
            mCompetitionImageView.setClickable(true);
            mDeleteImageView.setClickable(true);
            mPlayVideoButton.setClickable(true);
            mGalleryImageView.setClickable(true);
        } else if (mContext instanceof SoundEditingActivity) {
            mMovieEditingImageView.setClickable(true);
            mSoundEditImageView.setClickable(false);
            mCompetitionImageView.setClickable(true);
            mPlayVideoButton.setClickable(true);
            mGalleryImageView.setClickable(true);
            mDeleteImageView.setClickable(true);
        } else if (mContext instanceof CompetitionActivity) {
            mMovieEditingImageView.setClickable(true);
            mSoundEditImageView.setClickable(true);
            mCompetitionImageView.setClickable(false);
            mPlayVideoButton.setClickable(true);
            mGalleryImageView.setClickable(true);
            mDeleteImageView.setClickable(false);
        } else if (mContext instanceof GalleryActivity) {
            mMovieEditingImageView.setClickable(true);
            mSoundEditImageView.setClickable(true);
            mCompetitionImageView.setClickable(true);
            mPlayVideoButton.setClickable(false);
            mGalleryImageView.setClickable(false);
            mDeleteImageView.setClickable(false);

        }
    }

    /**
     * Registers this listener on every button except the host's own; the gallery host also leaves
     * out play, and any other host class gets all the buttons. The menu layout always gets it too,
     * alongside its click listener.
     */
    private void addTouchListeners() {
        if (mContext instanceof MovieEditingActivityPhoneTimeline
                || mContext instanceof MovieEditingActivityTablet
                || mContext instanceof MovieEditingActivityPhoneChooser) {
            mMenuOpenLinearLayout.setOnTouchListener(this);
            mPlayVideoButton.setOnTouchListener(this);
            mSoundEditImageView.setOnTouchListener(this);
            mCompetitionImageView.setOnTouchListener(this);
            mGalleryImageView.setOnTouchListener(this);
            mDeleteImageView.setOnTouchListener(this);
        } else if (mContext instanceof SoundEditingActivity) {
            mMenuOpenLinearLayout.setOnTouchListener(this);
            mMovieEditingImageView.setOnTouchListener(this);
            mPlayVideoButton.setOnTouchListener(this);
            mCompetitionImageView.setOnTouchListener(this);
            mGalleryImageView.setOnTouchListener(this);
            mDeleteImageView.setOnTouchListener(this);
        } else if (mContext instanceof CompetitionActivity) {
            mMenuOpenLinearLayout.setOnTouchListener(this);
            mMovieEditingImageView.setOnTouchListener(this);
            mSoundEditImageView.setOnTouchListener(this);
            mPlayVideoButton.setOnTouchListener(this);
            mGalleryImageView.setOnTouchListener(this);
            mDeleteImageView.setOnTouchListener(this);
        } else if (mContext instanceof GalleryActivity) {
            mMenuOpenLinearLayout.setOnTouchListener(this);
            mMovieEditingImageView.setOnTouchListener(this);
            mSoundEditImageView.setOnTouchListener(this);
            mCompetitionImageView.setOnTouchListener(this);
            mDeleteImageView.setOnTouchListener(this);
        } else {
            mMovieEditingImageView.setOnTouchListener(this);
            mSoundEditImageView.setOnTouchListener(this);
            mMenuOpenLinearLayout.setOnTouchListener(this);
            mCompetitionImageView.setOnTouchListener(this);
            mPlayVideoButton.setOnTouchListener(this);
            mGalleryImageView.setOnTouchListener(this);
            mDeleteImageView.setOnTouchListener(this);
        }
    }

    @Override
    public void disableNavigation() {
        // Indexes 0, 1 and 5 are left alone, and every other child must be an ImageView or the
        // cast fails. With 8 children, indexes 2, 3, 4, 6 and 7 drop to 20% opacity and stop being
        // clickable, which onTouch treats as disabled.
        for (int i = 2; i < mNavigationRelativeLayout.getChildCount(); i++) {
            ImageView view = (ImageView) mNavigationRelativeLayout.getChildAt(i);
            if (i != 5) {
                view.setAlpha(0.2F);
                view.setClickable(false);
            }
        }
    }

    @Override
    public void enableNavigation() {
        // Restores every child from index 2 on, index 5 included, to full opacity and makes it
        // clickable, whatever setButtonAvailability set for the host.
        for (int i = 2; i < mNavigationRelativeLayout.getChildCount(); i++) {
            ImageView view = (ImageView) mNavigationRelativeLayout.getChildAt(i);
            view.setAlpha(1.0F);
            view.setClickable(true);
        }
    }

    /**
     * index must be within the child count and name an ImageView. Callers pass raw positions in
     * mNavigationRelativeLayout.
     */
    public void disableNavigationAt(int index) {
        ImageView view = (ImageView) mNavigationRelativeLayout.getChildAt(index);
        view.setAlpha(0.2F);
        view.setClickable(false);
    }

    /**
     * Like disableNavigationAt, index is a raw child position; the view becomes clickable
     * regardless of the host's availability rules.
     */
    public void enableNavigationAt(int index) {
        ImageView view = (ImageView) mNavigationRelativeLayout.getChildAt(index);
        view.setAlpha(1.0F);
        view.setClickable(true);
    }

    @Override
    public void onClick(View v) {
        // Clicks on the parent menu layout are registered but match neither branch, so they do
        // nothing here.
        if (v == mMenuOpenLinearLayout) {
            // The host's preview is paused before the side menu panel opens.
            if (mContext instanceof SoundEditingActivity) {
                ((SoundEditingActivity) mContext).pausePreviewPlayer();
            } else if (mContext instanceof CompetitionActivity) {
                ((CompetitionActivity) mContext).pausePreviewPlayer();
            }
            Utility.openSideMenuPanel(mSideMenuLinearLayout);
        } else if (v == mSideMenuSecondHalfLinearLayout) {
            Utility.closeSideMenuPanel(mSideMenuLinearLayout);
        }
    }

    /**
     * setOnClickListener also marks these layouts clickable, so they consume touches and onClick
     * fires even though onTouch returns false for the menu layout.
     */
    private void addClickListeners() {
        mSideMenuParentRelativeLayout.setOnClickListener(this);
        mSideMenuSecondHalfLinearLayout.setOnClickListener(this);
        mMenuOpenLinearLayout.setOnClickListener(this);
    }
}
