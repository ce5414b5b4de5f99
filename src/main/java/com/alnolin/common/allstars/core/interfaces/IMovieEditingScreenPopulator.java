/*
 * Declares the contract for a movie editing screen that has three groups: themes, characters and
 * clips. initialize supplies the activity and the container for each group, which the populate
 * methods fill. The click methods receive the tapped view, and the getters report the created
 * views and the current selection, either as entities or as their views.
 */
package com.alnolin.common.allstars.core.interfaces;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alnolin.common.allstars.entities.LASCharacter;
import com.alnolin.common.allstars.entities.LASMovie;
import com.alnolin.common.allstars.entities.LASTheme;

import java.util.ArrayList;

/**
 * This interface is responsible for populating the movie editing screen
 * and also handling the user clicks of views from within it.
 */
public interface IMovieEditingScreenPopulator {

	public void initialize(Activity activity, ViewGroup themesView, ViewGroup charactersView, ViewGroup clipsView);
	
	public void populateCharacters();
	public void populateClips();
	public void populateThemes();
		
	public ArrayList<View> getCharacterViews();
	public ArrayList<View> getClipViews();
	public ArrayList<View> getThemeViews();
	public View getAllCharactersView();
	public LASCharacter getSelectedCharacter();
	public LASTheme getSelectedTheme();
	public LASMovie getSelectedClip();
	
	public View getSelectedCharacterView();
	public View getSelectedClipView();
	public ImageView getSelectedThemeView();
	
	/**
	 * The all-characters entry is a separate view, returned by getAllCharactersView, so its click
	 * handler takes no view argument.
	 */
	public void allCharactersClicked();
	public void characterClicked(View view);
	public void clipClicked(View view);
	public void themeClicked(View view);
}
