/*
 * Drives a clip timeline of drop zones kept in step with the shared LASSharedMovie model: the
 * timeline layout holds rows, and each row holds RelativeLayouts tagged with their slot number as
 * text. Children 1 to 3 of a filled zone are the thumbnail, play button and duration label, and
 * any zone with more than one child is treated as filled. Long-pressing a chooser thumbnail starts
 * a "Drag" drag, long-pressing a timeline thumbnail starts a "Reorder" drag, and the drop listener
 * on each zone then fills the zone or swaps contents. The mCurrentDragging fields carry the views
 * and entity of the drag in progress between these callbacks.
 */
package com.alnolin.common.allstars.core.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.alnolin.common.allstars.R;
import com.alnolin.common.allstars.activities.MovieEditingActivityPhoneChooser;
import com.alnolin.common.allstars.activities.MovieEditingActivityPhoneTimeline;
import com.alnolin.common.allstars.activities.MovieEditingActivityTablet;
import com.alnolin.common.allstars.activities.PlayVideoActivity;
import com.alnolin.common.allstars.core.LEGOConfig;
import com.alnolin.common.allstars.entities.LASMovie;
import com.alnolin.common.allstars.entities.LASSharedMovie;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class TimeLineHelper{

    private static final String TAG = "TimelineHelper";

    private Activity mContext;
    private SharedPreferences mMyPrefs;
    private LinearLayout mTimeLineView;
    /**
     * Set by timeLineReorderListener from the source zone and by addMovieToDropZone for the newest
     * clip; reorderDropZone adds exactly these views to the target zone.
     */
    private ImageView mCurrentDraggingMovieImageView;
    private ImageView mCurrentDraggingPlayIconImageView;
    private LASMovie mCurrentDraggingMovieEntity;
    private TextView  mCurrentDraggingMovieDurationTextView;
    /**
     * Zone a reorder drag started from; null marks a drag that began in the chooser, which
     * getIndexOfDropZone turns into index 0.
     */
    private RelativeLayout mDraggingFromDropZone;
    private RelativeLayout mNavigationRelativeLayout;

    public TimeLineHelper(Activity context, RelativeLayout mNavigationRelativeLayout, LinearLayout mTimeLineView) {
        this.mContext = context;
        // Default preferences are read for the "tracking" flag that gates every Flurry event
        // logged here.
        mMyPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        this.mTimeLineView = mTimeLineView;
        this.mNavigationRelativeLayout = mNavigationRelativeLayout;
    }

    public void initializeMobileTimeline()
    {
        if(LASSharedMovie.getInstance().getMovieCount() > 0)
        {
            TreeMap<Integer,LASMovie> allMovies = LASSharedMovie.getInstance().getMovies();

            for(Map.Entry<Integer,LASMovie> entry : allMovies.entrySet())
            {
                LinearLayout tmpTimeLineRow = null;

                // Keys 1 to 3 map to row 0, 4 to 6 to row 1 and 7 to 9 to row 2, and any other key
                // is skipped; for example key 5 lands in row 1, in the zone tagged "5".
                if(entry.getKey() <= 9 && entry.getKey() > 6 )
                {
                    tmpTimeLineRow = (LinearLayout) mTimeLineView.getChildAt(2);
                }else if(entry.getKey() <= 6 && entry.getKey()>3){
                    tmpTimeLineRow = (LinearLayout) mTimeLineView.getChildAt(1);
                }else if(entry.getKey() <= 3 && entry.getKey() >0){
                    tmpTimeLineRow = (LinearLayout) mTimeLineView.getChildAt(0);
                }

                if(tmpTimeLineRow != null){

                    // The zone is looked up by a tag equal to the key as text, so every key from 1
                    // to 9 needs a matching tagged zone in its row.
                    RelativeLayout dropZone = (RelativeLayout) tmpTimeLineRow.findViewWithTag(entry.getKey().toString());
                    dropZone.setBackground(mContext.getResources().getDrawable(R.drawable.solid_gray_border_res));

                    addMovieToDropZone(dropZone, entry.getValue());
                }

            }

        }
    }


    /**
     * The same kind of listener is attached to every zone by addListenerToClips; returning true
     * for DRAG_STARTED keeps the zone receiving the later events of the drag, while other actions
     * such as location updates return false.
     */
    public View.OnDragListener dropZoneListener() {

        return new View.OnDragListener() {

            @Override
            public boolean onDrag(View v, DragEvent event) {
                boolean result = true;
                ViewGroup dropZone = (ViewGroup) v;
                switch (event.getAction()) {
                    case DragEvent.ACTION_DRAG_STARTED:

                        break;

                    case DragEvent.ACTION_DRAG_ENTERED:

                        // A filled zone gets a white border to show its clip will be replaced or
                        // swapped; an empty one keeps its background, darkened by an overlay
                        // filter.
                        if (dropZone.getChildCount() > 1) {
                            dropZone.setBackgroundResource(R.drawable.solid_white_border_res);
                        } else {
                            dropZone.getBackground().setColorFilter(Color.parseColor("#FF787B80"), PorterDuff.Mode.OVERLAY);
                        }

                        break;

                    case DragEvent.ACTION_DRAG_EXITED:
                        // Restores the filled border and clears any filter, undoing both cases
                        // from DRAG_ENTERED.
                        if (dropZone.getChildCount() > 1) {
                            dropZone.setBackgroundResource(R.drawable.solid_gray_border_res);
                        }

                        dropZone.getBackground().setColorFilter(null);

                        break;

                    case DragEvent.ACTION_DROP:

                        dropZone = (ViewGroup) v;
                        // Enables navigation on whichever editing activity hosts this helper; the
                        // call repeats once per navigation child from index 2 on, and does not run
                        // when there are two or fewer children.
                        for(int i=2; i<mNavigationRelativeLayout.getChildCount(); i++) {
                            if(mContext instanceof MovieEditingActivityPhoneTimeline)
                                ((MovieEditingActivityPhoneTimeline)mContext).enableNavigation();
                            else if(mContext instanceof MovieEditingActivityTablet)
                                ((MovieEditingActivityTablet)mContext).enableNavigation();
                        }

                        // The clip label set by the long-press listeners tells a reorder inside
                        // the timeline apart from a new clip dragged from the chooser.
                        if (event.getClipData().getDescription().getLabel().toString().equals("Reorder")) {
                            Log.i(TAG,"Reordering timeline... " + event.getClipData().getDescription().getLabel().toString());
                            reorderDropZone(dropZone);
                        } else {
                            // Uses the entity recorded by dragToDropZoneListener, since the drop
                            // event itself carries only an empty text clip.
                            addMovieToDropZone(dropZone, mCurrentDraggingMovieEntity);

                            // The Flurry event is logged only when the "tracking" preference is
                            // on, with the clip id as its parameter.
                            if(mMyPrefs.getBoolean("tracking", false)) {
                                Map<String, String> timelineParams = new HashMap<>();
                                timelineParams.put("MovieClipId", mCurrentDraggingMovieEntity.getId());
                                FlurryAgent.logEvent("Movie Clip added to the Timeline", timelineParams);
                                Log.d(TAG, "Movie clip adding event tracked in Flurry");
                            }
                        }

                        break;

                    case DragEvent.ACTION_DRAG_ENDED:

                        // getResult is false when no zone accepted the drop; the clip at the
                        // source zone's index is then removed from the model, so a reorder drag
                        // released outside the timeline deletes that clip, and with a null source
                        // the index used is 0.
                        if (!event.getResult()) {
                            if(LASSharedMovie.getInstance().getMovieCount() > 0) {
                                LASSharedMovie.getInstance().removeMovie(getIndexOfDropZone(mDraggingFromDropZone));
                                Log.i(TAG, "DRAG ENDED...Movie Deleted");
                            }

                        }

                        // if it is mobile add the listener
                        if (!Utility.isTablet(mContext))
                            mDraggingFromDropZone.setOnClickListener(startChooserActivity());

                        // Once the model holds no movies, the host activity's navigation is turned
                        // off, mirroring the enable done on drop.
                        if(LASSharedMovie.getInstance().getMovieCount() == 0){
                            if(mContext instanceof  MovieEditingActivityPhoneTimeline)
                                ((MovieEditingActivityPhoneTimeline) mContext).disableNavigation();
                            else if(mContext instanceof  MovieEditingActivityTablet)
                                ((MovieEditingActivityTablet) mContext).disableNavigation();
                        }

                        break;

                    default:
                        result = false;
                        break;
                }

                return result;
            }

        };
    }

    public View.OnLongClickListener dragToDropZoneListener()
    {
        return new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {

                // without bitmap fetching
                View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);

                // create image (for dragging shadow)
                ImageView draggingState = new ImageView(mContext.getApplicationContext());
                // The long-pressed view is a chooser thumbnail whose tag is the LASMovie it shows.
                LASMovie dragMovieEntity = (LASMovie) v.getTag();
                long durationOfDraggingMovie = (long) dragMovieEntity.getDuration();

                //Getting Drawable from the Image View
                Drawable draggingStateImage = ((ImageView) v).getDrawable();

                // Creating Image for Dragging State
                draggingState.setImageDrawable(draggingStateImage);
                // The copy gets the filled-zone gray border and is passed as the drag's local
                // state.
                draggingState.setScaleType(ImageView.ScaleType.FIT_XY);
                draggingState.setBackgroundResource(R.drawable.solid_gray_border_res);
                // Records the entity for the later drop and nulls the source zone, so DRAG_ENDED
                // and getIndexOfDropZone treat this as a drag from outside the timeline.
                mCurrentDraggingMovieEntity = (LASMovie) v.getTag();
                mCurrentDraggingMovieImageView = draggingState;
                mDraggingFromDropZone = null;

                v.startDrag(ClipData.newPlainText(
                        "Drag",
                        ""),// ClipData
                        shadowBuilder, // view's shadow builder
                        draggingState, // local state of the drag
                        0);             // Flags

                Log.d(TAG, "DRAGGING ... " + v.getTag().toString() +", "+ durationOfDraggingMovie);
                // Returning false leaves the long press unconsumed, unlike the reorder listener,
                // which returns true.
                return false;
            }
        };
    }

    public View.OnLongClickListener timeLineReorderListener()
    {
        return new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {

                // The pressed view is the thumbnail at child 1 of a zone, so its parent is the
                // zone the drag starts from.
                final RelativeLayout dropZone = (RelativeLayout) v.getParent();


                    // without bitmap fetching
                    View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);

                    // Define Draggin ImageView
                    mDraggingFromDropZone = dropZone;
                    mCurrentDraggingMovieImageView = (ImageView) v;
                    // The play button and duration label sit at children 2 and 3, where
                    // addMovieToDropZone placed them.
                    mCurrentDraggingPlayIconImageView = (ImageView) dropZone.getChildAt(2);
                    mCurrentDraggingMovieDurationTextView = (TextView) dropZone.getChildAt(3);

                    v.startDrag(ClipData.newPlainText(
                            "Reorder",
                            ""),// ClipData
                            shadowBuilder, // view's shadow builder
                            v, // local state of the drag
                            0);         // Flags
                    // Detaches the three views right after the drag starts, so they can be added
                    // to another zone on drop, since a view cannot have two parents; the source
                    // zone looks empty while dragging.
                    clearDropZone(dropZone);


                return true;
            }
        };
    }

    /**
     * Must run after the movie is stored in the shared model, because the video path is read from
     * the model at this zone's index.
     */
    private void addPlayButtonToDropZone(ViewGroup dropZone) {
        int timelineIndex = getIndexOfDropZone(dropZone);

        Log.i(TAG, "ADDING PLAYBUTTON TO..." + String.valueOf(timelineIndex));

        String pathToSelectedDroppedVideo = LASSharedMovie.getInstance().getMovieAtIndex(timelineIndex).getPath();

        Log.i(TAG, "PLAY BUTTON ADDED...Path to file = " + pathToSelectedDroppedVideo);

        ImageView playButton = new ImageView(mContext.getApplicationContext());

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.CENTER_VERTICAL);

        playButton.setLayoutParams(params);
        playButton.setImageResource(R.drawable.play_icon_small);
        playButton.setScaleType(ImageView.ScaleType.CENTER);
        // The path is kept in the tag so the click handler reads it from the clicked view.
        playButton.setTag(pathToSelectedDroppedVideo);

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String path = (String) v.getTag();
                Intent intent = new Intent(mContext.getApplicationContext(), PlayVideoActivity.class);
                intent.putExtra("purpose", "clip");
                intent.putExtra("path", path);
                // NEW_TASK is needed because the activity is started from the application context
                // rather than from the activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.getApplicationContext().startActivity(intent);

                if(mMyPrefs.getBoolean("tracking", false)) {
                    FlurryAgent.logEvent("Movie clip play button tapped");
                    Log.d(TAG, "Movie clip play event tracked in Flurry");
                }
            }
        });

        // Recorded so a later reorder can move this button together with the thumbnail.
        mCurrentDraggingPlayIconImageView = playButton;
        dropZone.addView(playButton);
    }

    public void clearDropZone(ViewGroup dropZone) {
        if (dropZone.getChildCount() > 1) {
            // Removes children 3, 2 and 1 from the highest index down, so no removal shifts the
            // index of a later one; child 0 stays, and the zone goes back to the dotted empty
            // look.
            dropZone.removeViewAt(3);
            dropZone.removeViewAt(2);
            dropZone.removeViewAt(1);
            dropZone.setBackgroundResource(R.drawable.dotted_border_res);
        }
    }

    /**
     * Relies on mDraggingFromDropZone and the views set by timeLineReorderListener; the model is
     * updated first, so a drag from zone 2 to zone 5 calls moveMovie with 2 and 5 before any view
     * moves.
     */
    public void reorderDropZone(ViewGroup dropZoneTo) {
        LASSharedMovie.getInstance().moveMovie(getIndexOfDropZone(mDraggingFromDropZone),
                getIndexOfDropZone(dropZoneTo));

        // If the target is filled, its three views are taken out and put into the source zone, so
        // the two clips trade places; clearDropZone must detach them before they can be added
        // elsewhere.
        if (dropZoneTo.getChildCount() > 1) {
            ImageView movieAtDropZone = (ImageView) dropZoneTo.getChildAt(1);
            View playIconAtDropZone = dropZoneTo.getChildAt(2);
            TextView durationTextAtDropZone = (TextView) dropZoneTo.getChildAt(3);

            clearDropZone(dropZoneTo);

            // Move the target's content into the source drop zone
            mDraggingFromDropZone.setPadding(0, 0, 0, 0);
            mDraggingFromDropZone.addView(movieAtDropZone);
            mDraggingFromDropZone.addView(playIconAtDropZone);
            mDraggingFromDropZone.addView(durationTextAtDropZone);
            mDraggingFromDropZone
                    .setBackgroundResource(R.drawable.solid_gray_border_res);

        }

        // Put the dragged content into the target drop zone
        dropZoneTo.setPadding(0, 0, 0, 0);
        // Padding is zeroed so the thumbnail, laid out to match its parent, fills the whole zone.
        dropZoneTo.addView(mCurrentDraggingMovieImageView);
        dropZoneTo.addView(mCurrentDraggingPlayIconImageView);
        dropZoneTo.addView(mCurrentDraggingMovieDurationTextView);
        dropZoneTo.setBackgroundResource(R.drawable.solid_gray_border_res);

    }

    public void addMovieToDropZone(ViewGroup dropZone, LASMovie currentDraggingMovieEntity) {
        // An occupied zone is cleared first, so dropping a new clip on it replaces the old one.
        if (dropZone.getChildCount() > 1) {
            // Drop Zone Clear
            clearDropZone(dropZone);
        }
        ImageView movie = new ImageView(mContext);
        // The entity's thumbnail value is resolved to a drawable resource id by DrawablesHelper.
        int thumbnail = DrawablesHelper.getDrawableId(mContext.getApplicationContext(), currentDraggingMovieEntity.getThumbnail());
        movie.setImageResource(thumbnail);
        // Tablets stretch the thumbnail to the zone, while phones crop it to fill the zone without
        // distortion.
        if (Utility.isTablet(mContext)) {
            movie.setScaleType(ImageView.ScaleType.FIT_XY);
        } else {
            movie.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        RelativeLayout.LayoutParams movieParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        movie.setLayoutParams(movieParams);
        dropZone.setBackgroundResource(R.drawable.solid_gray_border_res);
        // Thumbnail, play button and duration label are added in that order, so they land at
        // children 1, 2 and 3, the indices clearDropZone and the reorder code use.
        dropZone.addView(movie);
        mCurrentDraggingMovieEntity = currentDraggingMovieEntity;
        mCurrentDraggingMovieImageView = movie;

        // Add Listener to the Movie for Reorder
        mCurrentDraggingMovieImageView
                .setOnLongClickListener(timeLineReorderListener());

        // Add a copy of the movie to the shared movie
        LASSharedMovie.getInstance().addMovie(getIndexOfDropZone(dropZone), currentDraggingMovieEntity.copy());
        // Runs only after the copy above is stored in the model at this zone's index, which is
        // where addPlayButtonToDropZone reads the path from.
        addPlayButtonToDropZone(dropZone);

        TextView duration = new TextView(mContext);
        RelativeLayout.LayoutParams paramsDuration = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        paramsDuration.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        paramsDuration.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        paramsDuration.setMargins(0, 0, 5, 5);
        duration.setLayoutParams(paramsDuration);
        duration.setTextColor(Color.WHITE);
        duration.setPadding(mContext.getResources().getDimensionPixelSize(R.dimen.margin_5),
                mContext.getResources().getDimensionPixelSize(R.dimen.margin_2),
                mContext.getResources().getDimensionPixelSize(R.dimen.margin_5),
                mContext.getResources().getDimensionPixelSize(R.dimen.margin_2));
        duration.setBackgroundColor(Color.BLACK);
        duration.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        // The duration is cast to whole seconds and shown after "0:", padded to two digits: 7
        // gives "0:07" and 42 gives "0:42".
        long seconds = (long) currentDraggingMovieEntity.getDuration();
        if (seconds > 9)
            duration.setText("0:" + String.valueOf(seconds));
        else
            duration.setText("0:" + "0" + String.valueOf(seconds));
        dropZone.addView(duration);
        mCurrentDraggingMovieDurationTextView = duration;
    }

    private int getIndexOfDropZone(ViewGroup dropZone) {
        // Zone tags hold the slot number as text, so tag "4" gives 4; a null zone, as after a
        // chooser drag, gives 0.
        return dropZone != null ? Integer.valueOf(dropZone.getTag().toString()) : 0;
    }

    public ArrayList<ViewGroup> getDropZones() {
        ArrayList<ViewGroup> dropzoneViews = new ArrayList<ViewGroup>();

        LinearLayout linearLayout;
        // Flattens the rows in child order, so the list runs through row 0, then row 1, and so on.
        for (int i = 0; i < mTimeLineView.getChildCount(); i++) {
            linearLayout = (LinearLayout) mTimeLineView.getChildAt(i);
            for (int x = 0; x < linearLayout.getChildCount(); x++) {
                dropzoneViews.add((ViewGroup) linearLayout.getChildAt(x));
            }
        }

        return dropzoneViews;
    }

    public void clearTimeLine()
    {
        //Clear LAS Shared Movie and clear File for timeline
        LASSharedMovie.getInstance().clearSharedMovie();
        LASSharedMovie.getInstance().clearTimeLineCollection();
        File lasSharedMovie = new File(LEGOConfig.StorezipFileLocation,
                LEGOConfig.LASSHAREDMOVIE_JSON_FILENAME);
        if (lasSharedMovie.exists()) {
            lasSharedMovie.delete();
        }

        // Clear all drop zones UI
        for (final ViewGroup v : getDropZones()) {

            v.removeAllViews();
            ImageView clip = new ImageView(mContext);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.addRule(RelativeLayout.CENTER_VERTICAL);

            clip.setLayoutParams(params);
            clip.setImageResource(R.drawable.add_movie_clip);
            v.addView(clip);
            v.setBackgroundColor(mContext.getResources().getColor(R.color.background_timeline));
            v.setBackgroundResource(R.drawable.dotted_border_res);
        }

        // Only phones get click listeners back, matching DRAG_ENDED, which re-adds the chooser
        // click only when not on a tablet.
        if (!Utility.isTablet(mContext)) {
            addListenerToClips();
        }
    }

    public void addListenerToClips() {
        for (final ViewGroup v : getDropZones()) {

            // A zone with one child is empty and opens the chooser on click; a filled zone gets
            // the reorder long-press on its thumbnail at child 1, and every zone gets the drop
            // listener.
            if (v.getChildCount() == 1) {
                v.setOnClickListener(startChooserActivity());
            } else if (v.getChildCount() > 1) {
                v.getChildAt(1).setOnLongClickListener(timeLineReorderListener());
            }
            v.setOnDragListener(dropZoneListener());
        }
    }

    private View.OnClickListener startChooserActivity() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MovieEditingActivityPhoneChooser.class);
                // The zone's slot number goes to the chooser as an int under the "TAG" extra, and
                // this activity is finished after the chooser starts.
                int clickedTimeLineBox = Integer.valueOf(v.getTag().toString());
                intent.putExtra("TAG", clickedTimeLineBox);
                mContext.startActivity(intent);
                mContext.finish();
            }
        };
    }
}
