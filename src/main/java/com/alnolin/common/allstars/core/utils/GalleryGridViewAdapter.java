/*
 * Backs a gallery grid of saved movies, showing each movie's first clip thumbnail and duration and
 * opening playback on tap. With the competition flag off, an extra upload cell sits at position 0
 * for the shared movie, so getCount adds one and movie positions shift by one. Each cell is
 * inflated fresh and tagged with its position and tick image, which the click listener reads to
 * launch PlayVideoActivity with the movie index or to begin an upload through UploadRecipeUtil.
 * When mIsMovieUploaded is set, the upload cell shows a tick and the shared movie's first
 * thumbnail.
 */
package com.alnolin.common.allstars.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnolin.common.allstars.R;
import com.alnolin.common.allstars.activities.PlayVideoActivity;
import com.alnolin.common.allstars.entities.LASGalleryMovie;
import com.alnolin.common.allstars.entities.LASMovie;
import com.alnolin.common.allstars.entities.LASSharedMovie;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class GalleryGridViewAdapter extends ArrayAdapter<LASGalleryMovie> {

    /**
     * Stays empty with the two-argument constructor, so getCount returns 0 there; the
     * four-argument constructor points it at the caller's list.
     */
    private ArrayList<LASGalleryMovie> mList = new ArrayList<LASGalleryMovie>();

    private final Context mContext;
    private final int resource;
    /**
     * Public flag read by showUploadedMovie; when true, cell 0 shows the uploaded state.
     */
    public boolean mIsMovieUploaded = false;
    /**
     * Defaults to true with the two-argument constructor, which means no upload cell.
     */
    public boolean mIsCompetitionOn = true;

    public GalleryGridViewAdapter(Context context, int resource) {
        super(context, resource);
        this.mContext = context;
        this.resource = resource;
    }

    public GalleryGridViewAdapter(Context context, int resource, ArrayList<LASGalleryMovie> objects, boolean isCompetitionOn) {
        super(context, resource, objects);
        this.mList = objects;
        this.mContext = context;
        this.resource = resource;
        mIsCompetitionOn = isCompetitionOn;
    }

    /**
     * An empty list gives 0 cells even without competition, so the upload cell appears only
     * alongside at least one movie. For example, 3 movies give 3 cells with competition and 4
     * without.
     */
    @Override
    public int getCount() {
        if (mList.size() == 0) {
            return 0;
        } else if (mIsCompetitionOn) {
            return mList.size();
        } else {
            return mList.size() + 1;
        }
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * convertView is ignored and a new row is inflated on every call, so a thumbnail added to a
     * frame never lands in a reused frame that already has one.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        final View rowView;
        ViewHolder holder;

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rowView = inflater.inflate(R.layout.gallery_row_layout, null);

        holder = new ViewHolder();
        holder.userNameTextView = (TextView) rowView.findViewById(R.id.gallery_row_username_textview);
        holder.timeTextView = (TextView) rowView.findViewById(R.id.gallery_row_time_textview);
        holder.imageFrameLayout = (RelativeLayout) rowView.findViewById(R.id.gridview_row_frame);
        holder.userPicImageView = (ImageView) rowView.findViewById(R.id.gallery_row_user_imageview);
        holder.tickImageView = (ImageView) rowView.findViewById(R.id.gridview_row_tick_imageview);
        holder.playImageView = (ImageView) rowView.findViewById(R.id.gallery_row_play_imageview);
        holder.movieClipImageView = (ImageView) rowView.findViewById(R.id.gallery_row_upload_imageview);

        rowView.setTag(holder);

        // Position and tick image are stored as tags on the frame so the single click listener can
        // recover them from whichever frame was clicked.
        holder.imageFrameLayout.setTag(R.id.grid_position, position);
        holder.imageFrameLayout.setTag(R.id.grid_tick, holder.tickImageView);

        if (mIsCompetitionOn && mList.size() > 0) {
            holder.movieClipImageView.setVisibility(View.GONE);

            // In competition mode, grid positions map straight to list indexes.
            LASGalleryMovie movie = mList.get(position);

            // A movie with no clips keeps an empty frame and no duration text.
            if (movie.getMovieList() != null && movie.getMovieList().size() > 0) {
                ImageView thumb = new ImageView(mContext);

                String thumbPath = movie.getMovieList().get(0).getThumbnail();

                if (thumbPath != null) {
                    thumb.setBackgroundResource(DrawablesHelper.getDrawableId(mContext, thumbPath));
                }

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);

                if (Utility.isTablet(mContext)) {
                    thumb.setScaleType(ImageView.ScaleType.FIT_XY);
                } else {
                    thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }

                thumb.setLayoutParams(layoutParams);

                // Inserted at child index 1, after the frame's first child, and the frame itself
                // gets the gray border background.
                holder.imageFrameLayout.addView(thumb, 1);
                holder.imageFrameLayout.setBackgroundResource(R.drawable.solid_gray_border_res);

                movie.getPrintableDuration(holder.timeTextView);
            }

            holder.userNameTextView.setVisibility(View.GONE);
            holder.userPicImageView.setVisibility(View.GONE);
        } else if (position != 0 && mList.size() > 0) {
            holder.movieClipImageView.setVisibility(View.GONE);

            // Without competition, cell 0 is the upload cell, so the movie at list index n sits at
            // grid position n+1.
            LASGalleryMovie movie = mList.get(position - 1);

            if (movie.getMovieList() != null && movie.getMovieList().size() > 0) {
                ImageView thumb = new ImageView(mContext);
                thumb.setBackgroundResource(DrawablesHelper.getDrawableId(mContext, movie.getMovieList().get(0).getThumbnail()));

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);

                if (Utility.isTablet(mContext)) {
                    thumb.setScaleType(ImageView.ScaleType.FIT_XY);
                } else {
                    thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }

                thumb.setLayoutParams(layoutParams);

                holder.imageFrameLayout.addView(thumb, 1);
                holder.imageFrameLayout.setBackgroundResource(R.drawable.solid_gray_border_res);

                movie.getPrintableDuration(holder.timeTextView);
            }

            holder.userNameTextView.setVisibility(View.GONE);
            holder.userPicImageView.setVisibility(View.GONE);
        } else {
            // This is the upload cell, at position 0 without competition; only the frame and its
            // upload image stay visible.
            holder.userNameTextView.setVisibility(View.GONE);
            holder.userPicImageView.setVisibility(View.GONE);
            holder.timeTextView.setVisibility(View.GONE);
            holder.playImageView.setVisibility(View.GONE);
        }

        // Called for every cell but acts only at position 0, and only once an upload is flagged.
        showUploadedMovie(position, holder.imageFrameLayout, holder.tickImageView, holder.movieClipImageView);

        holder.imageFrameLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                int index = (Integer) v.getTag(R.id.grid_position);

                // The tagged grid position is passed on directly in competition mode, while below
                // 1 is subtracted to turn it into the list index that PlayVideoActivity receives
                // with purpose sync_movie.
                if (mIsCompetitionOn) {
                    Intent playIntent = new Intent(mContext, PlayVideoActivity.class);
                    playIntent.putExtra("purpose", "sync_movie");
                    playIntent.putExtra("index", index);

                    mContext.startActivity(playIntent);
                } else {
                    // upload movie
                    if (index == 0) {

                        ImageView tickImageView = (ImageView) v.getTag(R.id.grid_tick);

                        // Casts mContext to Activity, so tapping the upload cell requires the
                        // adapter to have been built with an Activity.
                        UploadRecipeUtil uploadObject = new UploadRecipeUtil((Activity)mContext,
                                GalleryGridViewAdapter.this, v, tickImageView);
                        uploadObject.checkLoginStatus();
                    } else {
                        Intent playIntent = new Intent(mContext, PlayVideoActivity.class);
                        playIntent.putExtra("purpose", "sync_movie");
                        playIntent.putExtra("index", index - 1);

                        mContext.startActivity(playIntent);
                    }
                }
            }
        });

        return rowView;
    }

    /**
     * Uses the first movie of the shared TreeMap, the one with the lowest key, as the frame
     * background. With an empty map, get(0) throws after the tick is already shown, and the catch
     * only prints the error.
     */
    private void showUploadedMovie(int position, RelativeLayout imageFrameLayout, ImageView tickImageView, ImageView movieClipImageView) {
        try {
            if (mIsMovieUploaded && position == 0) {
                // Collect the shared movies; the first one's thumbnail is shown
                TreeMap<Integer, LASMovie> mMovieTreeMap = LASSharedMovie.getInstance().getMovies();

                List<LASMovie> mCustomLasMoviesList = new ArrayList<LASMovie>();

                for (Map.Entry<Integer, LASMovie> entry : mMovieTreeMap.entrySet()) {
                    mCustomLasMoviesList.add(entry.getValue());
                }

                movieClipImageView.setVisibility(View.GONE);
                tickImageView.setVisibility(View.VISIBLE);

                LASMovie movie = mCustomLasMoviesList.get(0);
                imageFrameLayout.setBackgroundResource(DrawablesHelper.getDrawableId(this.mContext, movie.getThumbnail()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A holder is built for each row and stored as the row's tag; this adapter never reads it
     * back.
     */
    public class ViewHolder {
        private TextView userNameTextView;
        private TextView timeTextView;
        private RelativeLayout imageFrameLayout;
        private ImageView userPicImageView;
        private ImageView tickImageView;
        private ImageView playImageView;
        private ImageView movieClipImageView;
    }
}
