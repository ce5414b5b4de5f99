/*
 * Downloads an image from the URL given at construction on a background thread, then on the main
 * thread puts it into the activity's R.id.avatar view and makes that view visible. A failed
 * download is logged and yields a null bitmap, which is still set, leaving the view empty but
 * visible.
 */
package com.alnolin.common.allstars.core.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.alnolin.common.allstars.R;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads the user's avatar and shows it in the activity's R.id.avatar image view.
 */
public class GetImageFromServer extends AsyncTask<String, Void, Bitmap> {

	private static final String TAG = "GetImageFromServer";

	private final Activity ctx;
	private final String url;

	public GetImageFromServer(Activity ctx, String url) {
		this.ctx = ctx;
		this.url = url;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		// Any URL passed to execute() is ignored; the one given to the constructor is used.
		return (getImageBitmap(url));
	}

	private Bitmap getImageBitmap(String url) {
		Bitmap bm = null;
		try {
			URL aURL = new URL(url);
			URLConnection conn = aURL.openConnection();
			conn.connect();
			InputStream is = conn.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is);
			// decodeStream returns null when the bytes are not a decodable image, so bm can be
			// null without an exception.
			bm = BitmapFactory.decodeStream(bis);
			bis.close();
			is.close();
		} catch (IOException e) {
			Log.e(TAG, "Error getting bitmap", e);
		}
		return bm;
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		ImageView img = (ImageView) ctx.findViewById(R.id.avatar);
		img.setImageBitmap(result);
		img.setVisibility(View.VISIBLE);
	}
}
