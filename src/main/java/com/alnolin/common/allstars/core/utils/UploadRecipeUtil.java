/*
 * Uploads the current shared movie timeline as a recipe once the user is signed in, then shows the
 * result on a gallery tile. checkLoginStatus is the entry point: with a non-empty timeline and a
 * logged-in user it calls uploadRecipe; otherwise it opens the login screen, or shows an info
 * dialog when offline. uploadRecipe shows a progress dialog and starts an HTTP POST whose
 * callbacks come back to this object. onNotifyCallerOnPostExecute parses the JSON answer; on
 * success it hides the upload icon, shows the tick and sets the tile background to the first
 * movie's thumbnail. Connection failures, cancels and answers not marked saved all go through
 * callError.
 */
package com.alnolin.common.allstars.core.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.flurry.android.FlurryAgent;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.alnolin.android.sdk.core.ConnectionErrors;
import com.alnolin.android.sdk.core.LegoHTTPPostHandler;
import com.alnolin.android.sdk.core.interfaces.IAsyncCallerWithProgressUpdate;
import com.alnolin.android.sdk.legoid.Interfaces.ILogin;
import com.alnolin.android.sdk.legoid.Login;
import com.alnolin.common.allstars.R;
import com.alnolin.common.allstars.activities.GalleryActivity;
import com.alnolin.common.allstars.core.LEGOConfig;
import com.alnolin.common.allstars.entities.LASMovie;
import com.alnolin.common.allstars.entities.LASSharedMovie;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.NameValuePair;

public class UploadRecipeUtil implements ILogin, IAsyncCallerWithProgressUpdate{

	
	private static final String TAG = "UploadRecipeUtil";
	/**
	 * May be null; when set, its mIsMovieUploaded flag is raised after a saved upload.
	 */
	private final GalleryGridViewAdapter mAdapterObject;
	private LegoHTTPPostHandler mHttpPostHelperInstance;
	/**
	 * Created only in uploadRecipe, so the callbacks and cancelRequest/executeRequest that dismiss
	 * it expect uploadRecipe to have run first.
	 */
	private ProgressDialog mProgressDialog;
	private  Activity mCntxt;
	private RelativeLayout mImageFrameLayout;
	private ImageView mTickImageView;
	private SharedPreferences mMyPrefs;

	/**
	 * The first child of the frame view; it is hidden when an upload is saved.
	 */
	private final ImageView mUploadImage;

	/**
	 * Built with this object as the ILogin callback, so login results arrive in the onLEGOIdLogin
	 * methods below.
	 */
	private Login mLogin;
	
	public UploadRecipeUtil(Activity context, 
			GalleryGridViewAdapter galleryGridViewAdapter, 
			View v, 
			ImageView tickImageView) 
	{
		mCntxt = context;
		mTickImageView=tickImageView;
		mImageFrameLayout=(RelativeLayout)v;
		mAdapterObject = galleryGridViewAdapter; 
		mMyPrefs = PreferenceManager.getDefaultSharedPreferences(mCntxt);
		// The view passed in must be a RelativeLayout whose first child is an ImageView, or the
		// casts throw ClassCastException here.
		mUploadImage = (ImageView)((RelativeLayout)v).getChildAt(0);
		mLogin = new Login(mCntxt, this);
	}
	
	public void checkLoginStatus()
	{
		try 
		{
			
			// An empty timeline leaves nothing to upload, so the activity is finished instead.
			if (LASSharedMovie.getInstance().getMovies().size() > 0)
			{
				//User already logged in
				if(LEGOConfig.LoggedInUser)
				{
					LEGOConfig.allowUpload=true;
					uploadRecipe();
				}
				else
				{
					LEGOConfig.allowUpload=false;
					if (Utility.checkForInternetConnection(mCntxt)) 
					{
						// The result arrives in onLEGOIdLoginComplete, which records the login but
						// does not start an upload itself.
						mLogin.presentLogin();
					}
					else {
						Utility.createDialogBox(Utility.DialogType.INFO, 
								mCntxt, 
								R.string.Attention, 
								R.string.login_with_legoID_need_internet_connection, 
								R.string.Ok, 
								-1).show();
						// Flurry logging here and in the callbacks happens only when the tracking
						// preference is true; an unset preference counts as false.
						if(mMyPrefs.getBoolean("tracking", false))
							Utility.logErrorInFlurry("No internet connectivity found during LEGO ID login request",TAG);
					}
				}
			}
			else
			{
				mCntxt.finish();
			}
		} catch (Exception e) {
			// Exceptions are only printed, so the caller gets no sign that the check failed.
			e.printStackTrace();
		}
	}


	private void uploadRecipe()
	{
		try
		{
			String strRecipeName = mMyPrefs.getString("savevideorecipe", "");

			// A missing or empty savevideorecipe preference ends the upload quietly, with no
			// dialog.
			if (!strRecipeName.equals(""))
			{
				List<NameValuePair> lstNameValuePairs = LASRecipeTools.getRecipeFromSharedMovie(mCntxt);

				// A null list is shown to the user with the cannot_upload_same_movie_twice message
				// instead of being posted.
				if (lstNameValuePairs != null)
				{
					mProgressDialog = new ProgressDialog(mCntxt);
					mProgressDialog.setCancelable(true);
					mProgressDialog.show();

					// Passing this makes progress, completion, failure and cancel arrive in the
					// onNotifyCaller methods below.
					mHttpPostHelperInstance = new LegoHTTPPostHandler(this, mCntxt, strRecipeName, lstNameValuePairs);
					mHttpPostHelperInstance.execute();

				}
				else
				{
					Utility.createDialogBox(Utility.DialogType.INFO, mCntxt, R.string.Attention, R.string.cannot_upload_same_movie_twice, R.string.Ok,-1).show();
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onLEGOIdLoginComplete(String params) {
		Log.v(TAG, params);
		// Expects a Success boolean and, when it is true, Data.Authenticated; a missing member
		// makes getAsBoolean throw, and nothing here catches it.
		JsonObject res = new JsonParser().parse(params).getAsJsonObject();
		boolean loginSuccess = res.get("Success").getAsBoolean();
		if (loginSuccess)
		{
			boolean authenticated = res.getAsJsonObject("Data").get("Authenticated").getAsBoolean();
			if (authenticated)
			{
				LEGOConfig.LoggedInUser = true;
				if(mMyPrefs.getBoolean("tracking", false))
				{
					FlurryAgent.logEvent("LEGOID Log in");
					Log.d(TAG, "LEGOID login event tracked in Flurry");
				}
			}
		}
	}

	@Override
	public void onLEGOIdLoginLoadUrlErrorReceived(int i, String s) { }

	@Override
	public void onLEGOIdLoginConnectionError(ConnectionErrors connectionErrors, String s) { }

	@Override
	public void onLEGOIdLoginDismissed() { }

	@Override
	public void onNotifyCallerOnProgressUpdate(Boolean flag, int  progressUpdate) 
	{
		mProgressDialog.setProgress(progressUpdate);
	}

	@Override
	public void onNotifyCallerOnPostExecute(byte[] data) 
	{
		mProgressDialog.dismiss();

		// Decodes the answer bytes with the platform default charset.
		String response = new String(data);

		// An answer that is not JSON, or has no IsSaved, counts as not saved.
		boolean blnIsSaved = false;
		try {
			JsonObject jsonObject = new JsonParser().parse(response).getAsJsonObject();
			blnIsSaved = jsonObject.get("IsSaved").getAsBoolean();
		} catch (RuntimeException e) {
			Log.e(TAG, "Upload answer not understood: " + response);
		}
		if(blnIsSaved)
		{
			// Passes blnIsSaved to the adapter, which can only be true inside this branch.
			if(mAdapterObject!= null)
				mAdapterObject.mIsMovieUploaded = blnIsSaved;

			// The TreeMap iterates in ascending slot order, so index 0 of the list below holds the
			// movie in the lowest slot.
			TreeMap<Integer, LASMovie>  mMovieTreeMap = LASSharedMovie.getInstance().getMovies();
			List<LASMovie> mCustomLasMoviesList = new ArrayList<LASMovie>();

			for (Map.Entry<Integer, LASMovie> entry : mMovieTreeMap.entrySet())  
			{
				mCustomLasMoviesList.add(entry.getValue());
			}  

			mUploadImage.setVisibility(View.INVISIBLE);
			mTickImageView.setVisibility(View.VISIBLE);

			LASMovie movie = mCustomLasMoviesList.get(0); 
			// The tile background becomes the drawable id that DrawablesHelper returns for that
			// movie's thumbnail name.
			mImageFrameLayout.setBackgroundResource(DrawablesHelper.getDrawableId(mCntxt, movie.getThumbnail()));
		}
		else
		{
			callError();
		}
	}

	@Override
	public void onNotifyCallerOnConnectionFailure(ConnectionErrors err, String msg) {
		callError();
		if (mMyPrefs.getBoolean("tracking", false))
			Utility.logErrorInFlurry(msg, TAG);
	}

	@Override
	public void onNotifyCallerOnRequestCancelled() {
		callError();
		mProgressDialog.dismiss();
		if(mMyPrefs.getBoolean("tracking", false))
			Utility.logErrorInFlurry("Upload POST request cancelled",TAG);
	}

	/**
	 * Like executeRequest, this only dismisses the progress dialog and logs; neither method
	 * touches the POST handler.
	 */
	public void cancelRequest() {
		mProgressDialog.dismiss();
		Log.d(TAG, "POST request cancelled");
	}
	
	public void executeRequest(){
		mProgressDialog.dismiss();
		Log.d(TAG, "POST request executed");
	}

	/**
	 * Dismisses the progress dialog, calls LASRecipeTools.clearLastRecipe, then shows a dialog.
	 * Only a GalleryActivity gets a retry; any other activity gets a plain info box.
	 */
	private void callError() {
		mProgressDialog.dismiss();
		LASRecipeTools.clearLastRecipe();

		if (mCntxt instanceof GalleryActivity) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mCntxt);
			builder.setMessage(R.string.Oops_an_error_has_occurred);
			builder.setCancelable(false);
			// The dialog cannot be cancelled, so the user must pick Try again or Cancel.
			builder.setPositiveButton(R.string.Try_again, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// A retry rereads the recipe name and builds a new progress dialog and POST
					// handler.
					uploadRecipe();
					dialog.dismiss();
				}
			});
			builder.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
				}
			});
			builder.show();
		} else {
			Utility.createDialogBox(Utility.DialogType.INFO, 
					mCntxt, 
					R.string.upload_movie, 
					R.string.oops_try_again, 
					R.string.Ok,
					-1).show();
		}
	}
}
