/*
 * Builds the movie editor's three strips from the shared LASThemes data: theme tiles, the selected
 * theme's character tiles, and tiles for the selection's clips that exist on disk. It tracks the
 * current theme, character and clip along with their views. init fills the strips in a fixed
 * order: populateThemes picks the first theme as selected, populateCharacters needs that theme and
 * resets the character selection to "all", and populateClips then lists all of the theme's videos.
 * The click handlers only swap on/off images and borders and update the selection fields;
 * refreshing the character and clip strips is left to the caller through populateCharacters and
 * populateClips.
 */
package com.alnolin.common.allstars.core.utils;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnolin.common.allstars.R;
import com.alnolin.common.allstars.core.LEGOConfig;
import com.alnolin.common.allstars.core.interfaces.IMovieEditingScreenPopulator;
import com.alnolin.common.allstars.entities.LASCharacter;
import com.alnolin.common.allstars.entities.LASMovie;
import com.alnolin.common.allstars.entities.LASTheme;
import com.alnolin.common.allstars.entities.LASThemes;

import java.io.File;
import java.util.ArrayList;

public class MovieEditorScreenPopulator implements IMovieEditingScreenPopulator {

	String TAG = "";

	/**
	 * Set only by clipClicked; stays null until a clip is tapped.
	 */
	LASMovie mSelectedClip = null;
	LASTheme mSelectedTheme = null;
	/**
	 * Null means the "all characters" tile is selected, and populateClips then lists every video
	 * of the theme.
	 */
	LASCharacter mSelectedCharacter = null;

	// VIEW TO CHARACTER
	ImageView mAllCharactersImageView;

	// CACHE IMAGEVIEW CLICKED
	ImageView mSelectedThemeView, mSelectedCharacterView;
	/**
	 * Holds the tapped clip view, kept apart from the theme and character highlight views.
	 */
	View mSelectedClipView = null;

	// STORE THEMES AND CHARACTERS, FILMED CLIPS
	LinearLayout mThemeView, mCharacterView, mClipView;

	// MOVIE EDITOR
	LinearLayout mTimeLineView;
	/**
	 * Shows "#" followed by the clip count of the selected theme.
	 */
	TextView mAllCharactersCounter;

	// MOVIE EDITOR ACTIVITY
	Activity mContext;

	/**
	 * With no themes, mSelectedTheme stays null and the two later populate calls end in their
	 * catch blocks.
	 */
	private void init(Activity context, ViewGroup themes, ViewGroup characters, ViewGroup clips) {
		mContext = context;
		mThemeView = (LinearLayout) themes;
		mCharacterView = (LinearLayout) characters;
		mClipView = (LinearLayout) clips;
		// Looked up in the activity before populateCharacters adds rows inflated from
		// characters_column_layout, which reuse these same ids.
		mAllCharactersImageView = (ImageView) mContext.findViewById(R.id.character_child_imageview);
		mAllCharactersCounter = (TextView) mContext.findViewById(R.id.character_duration_textview);
		populateThemes();
		populateCharacters();
		populateClips();
	}

	@Override
	public void initialize(Activity context, ViewGroup themes, ViewGroup characters, ViewGroup clips) {
		init(context, themes, characters, clips);
	}

	@Override
	public void populateThemes() {
		LinearLayout themeViews = mThemeView;
		for (LASTheme theme : LASThemes.getInstance().getThemes()) {
			FrameLayout frameLayout = new FrameLayout(mContext);
			ImageView category = new ImageView(mContext);
			category.setTag(theme);
			// The first theme becomes the selection only when the strip is empty; a repeated call
			// appends another set of tiles with none of them preselected.
			if (themeViews.getChildCount() == 0) {
				category.setBackgroundResource(R.drawable.solid_white_border_res);
				category.setImageResource(DrawablesHelper.getDrawableId(mContext.getApplicationContext(), theme.getImageOn()));
				mSelectedThemeView = category;
				mSelectedTheme = theme;
			} else {
				category.setImageResource(DrawablesHelper.getDrawableId(mContext.getApplicationContext(), theme.getImageOff()));
				category.setBackgroundResource(R.drawable.solid_gray_border_res);
			}
			// Each theme ImageView is wrapped in a FrameLayout padded 20 px on the right, which is
			// why getThemeViews unwraps child 0 of each frame.
			category.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			frameLayout.setPadding(0, 0, 20, 0);
			frameLayout.addView(category);
			themeViews.addView(frameLayout);

		}
	}

	@Override
	public void populateCharacters() {
		try {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			// The strip is rebuilt from scratch for the current mSelectedTheme every time this is
			// called.
			mCharacterView.removeAllViews();
			mAllCharactersImageView.setImageResource(DrawablesHelper.getDrawableId(mContext.getApplicationContext(),
					mSelectedTheme.getAllImageOn()));
			mAllCharactersImageView.setBackgroundResource(R.drawable.solid_white_border_res);
			mAllCharactersImageView.setTag(mSelectedTheme);
			// The tile shows the count of mSelectedTheme.getVideos().
			mAllCharactersCounter.setText("#" + mSelectedTheme.getVideos().size());
			// The selection is reset to all characters, so populateClips shows the whole theme.
			mSelectedCharacterView = mAllCharactersImageView;
			mSelectedCharacter = null;
			for (LASCharacter character : mSelectedTheme.getCharacters()) {
				View view = inflater.inflate(R.layout.characters_column_layout, null);
				TextView durationTextView = ((TextView) view.findViewById(R.id.character_duration_textview));
				durationTextView.setText("#" + character.getVideos().size());
				ImageView videoImageView = ((ImageView) view.findViewById(R.id.character_child_imageview));
				videoImageView.setImageResource(DrawablesHelper.getDrawableId(mContext.getApplicationContext(), character.getImageOff()));
				videoImageView.setBackgroundResource(R.drawable.solid_gray_border_res);
				// The tag carries the character so characterClicked and allCharactersClicked can
				// read its on/off images back from the view.
				videoImageView.setTag(character);
				mCharacterView.addView(view);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void populateClips() {
		try {
			mClipView.removeAllViews();

			File videoDirectory = new File(LEGOConfig.DirectoryName);

			if (videoDirectory != null) {
				String videoPathString = LEGOConfig.DirectoryName + File.separator;
				LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
				ArrayList<LASMovie> videos;
				// Picks the selected character's clips, or every clip of the theme when "all
				// characters" is selected.
				if (mSelectedCharacter != null) {
					videos = mSelectedCharacter.getVideos();
				} else {
					videos = mSelectedTheme.getVideos();
				}

				for (LASMovie video : videos ) {
					File file = new File(videoPathString + "/" + video.getFileName());
					// Clips whose file is not in LEGOConfig.DirectoryName get no tile, so the
					// strip can hold fewer tiles than the counters above show.
					if (file.exists()) {
						Log.i(TAG, "VIDEO FILES LOADED..." + video.getFileName());
						View view = inflater.inflate(R.layout.imageview_column_layout, null);
						ImageView videoImageView = ((ImageView) view.findViewById(R.id.scrollview_child_imageview));
						TextView durationTextView = ((TextView) view.findViewById(R.id.scrollview_duration_textview));
						// The path is written onto the shared LASMovie object, so later code that
						// reads the clip sees it.
						video.setPath(videoPathString + "/" + video.getFileName());
						// The movie is tagged on both the row and its image view. clipClicked
						// casts its argument to ImageView, so it expects the image view.
						view.setTag(video);
						videoImageView.setTag(video);
						videoImageView.setImageResource(DrawablesHelper.getDrawableId(mContext.getApplicationContext(),
								video.getThumbnail()));
						if (Utility.isTablet(mContext)) {
							videoImageView.setScaleType(ImageView.ScaleType.FIT_XY);
						} else {
							videoImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
						}
						videoImageView.setBackgroundResource(R.drawable.solid_gray_border_res);
						mClipView.addView(view);
						long duration = (long) video.getDuration();
						// Formats seconds as "0:ss": 7 shows "0:07" and 12 shows "0:12". Values of
						// 60 or more are not carried into minutes, so 75 shows "0:75".
						if (duration > 9) {
							durationTextView.setText("0:" + duration);
						} else {
							durationTextView.setText("0:0" + duration);
						}
						Log.i(TAG, "Video duration...." + duration + "");
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public ArrayList<View> getThemeViews() {
		ArrayList<View> themeViews = new ArrayList<View>();
		for (int i = 0; i < mThemeView.getChildCount(); i++) {

			// Returns the ImageView inside each FrameLayout wrapper rather than the wrapper
			// itself.
			themeViews.add(((ViewGroup) mThemeView.getChildAt(i)).getChildAt(0));
		}
		return themeViews;
	}

	@Override
	public ArrayList<View> getCharacterViews() {
		ArrayList<View> characterViews = new ArrayList<View>();
		for (int i = 0; i < mCharacterView.getChildCount(); i++) {
			// Returns child 0 of each inflated characters_column_layout root, not the root row.
			characterViews.add(((ViewGroup) mCharacterView.getChildAt(i)).getChildAt(0));
		}
		return characterViews;
	}

	@Override
	public ArrayList<View> getClipViews() {
		ArrayList<View> clipViews = new ArrayList<View>();
		for (int i = 0; i < mClipView.getChildCount(); i++) {
			clipViews.add(((ViewGroup) mClipView.getChildAt(i)).getChildAt(0));
		}
		return clipViews;
	}

	@Override
	public void themeClicked(View v) {
		// The old tile is reset before mSelectedTheme is replaced, because its off image comes
		// from the previous theme. The character and clip strips are not rebuilt here.
		mSelectedThemeView.setImageResource(DrawablesHelper.getDrawableId(mContext.getApplicationContext(),
				mSelectedTheme.getImageOff()));
		mSelectedThemeView.setBackgroundResource(R.drawable.solid_gray_border_res);
		mSelectedTheme = (LASTheme) v.getTag();
		v.setBackgroundResource(R.drawable.solid_white_border_res);
		((ImageView) v).setImageResource(DrawablesHelper.getDrawableId(mContext.getApplicationContext(),
				mSelectedTheme.getImageOn()));
		mSelectedThemeView = (ImageView) v;
	}

	@Override
	public void characterClicked(View v) {
		// The old tile's off image comes from the theme's allImageOff when it is the "all
		// characters" tile, otherwise from the character in its tag.
		mSelectedCharacterView.setBackgroundResource(R.drawable.solid_gray_border_res);
		if (mSelectedCharacterView == mAllCharactersImageView) {
			mSelectedCharacterView.setImageResource(DrawablesHelper.getDrawableId(mContext.getApplicationContext(),
					mSelectedTheme.getAllImageOff()));
		} else {
			LASCharacter lastSelectedCharacter = (LASCharacter) mSelectedCharacterView.getTag();
			mSelectedCharacterView.setImageResource(DrawablesHelper.getDrawableId(mContext.getApplicationContext(),
					lastSelectedCharacter.getImageOff()));
		}
		mSelectedCharacter = (LASCharacter) v.getTag();
		v.setBackgroundResource(R.drawable.solid_white_border_res);
		((ImageView) v).setImageResource(DrawablesHelper.getDrawableId(mContext.getApplicationContext(),
				mSelectedCharacter.getImageOn()));
		mSelectedCharacterView = (ImageView) v;
	}

	@Override
	public void clipClicked(View v) {
		// Only records the selection; no highlight is changed.
		mSelectedClipView = (ImageView) v;
		mSelectedClip = (LASMovie) v.getTag();
	}

	@Override
	public void allCharactersClicked() {
		mAllCharactersImageView.setBackgroundResource(R.drawable.solid_white_border_res);
		mAllCharactersImageView.setImageResource(DrawablesHelper.getDrawableId(mContext.getApplicationContext(),
				mSelectedTheme.getAllImageOn()));
		// When the "all characters" tile is already selected, or nothing is, there is no character
		// tile to reset.
		if (mSelectedCharacterView == mAllCharactersImageView || mSelectedCharacterView == null) {
		} else {
			mSelectedCharacterView.setBackgroundResource(R.drawable.solid_gray_border_res);
			mSelectedCharacterView.setImageResource(DrawablesHelper.getDrawableId(mContext.getApplicationContext(),
					((LASCharacter) mSelectedCharacterView.getTag()).getImageOff()));
		}
		mSelectedCharacterView = mAllCharactersImageView;
		// Back to null, so the next populateClips lists the whole theme.
		mSelectedCharacter = null;
	}

	@Override
	public LASTheme getSelectedTheme() {
		return mSelectedTheme;
	}

	@Override
	public LASCharacter getSelectedCharacter() {
		// Null while the "all characters" tile is selected.
		return mSelectedCharacter;
	}

	@Override
	public LASMovie getSelectedClip() {
		return mSelectedClip;
	}

	@Override
	public ImageView getSelectedThemeView() {
		return mSelectedThemeView;
	}

	@Override
	public View getSelectedCharacterView() {
		return mSelectedCharacterView;
	}

	@Override
	public View getSelectedClipView() {
		return mSelectedClipView;
	}

	@Override
	public View getAllCharactersView() {
		return mAllCharactersImageView;
	}
}
