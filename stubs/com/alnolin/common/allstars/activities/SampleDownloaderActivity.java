// Stand-in for Google Play's expansion-file downloader: fetches main.31.<package>.obb from the server
// named by R.string.configuration_url into LEGOConfig.DirectoryName, showing its progress, then finishes
// so that MainActivity.onResume() unzips it. A failed download is reported with a Toast and finishes too.
package com.alnolin.common.allstars.activities;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alnolin.common.allstars.R;
import com.alnolin.common.allstars.core.LEGOConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SampleDownloaderActivity extends Activity
{
	private static final String TAG = "SampleDownloaderActivity";
	private TextView mStatusText;
	private ProgressBar mProgressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		mStatusText = new TextView(this);
		mStatusText.setText("Downloading content...");
		layout.addView(mStatusText);
		mProgressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
		mProgressBar.setMax(100);
		layout.addView(mProgressBar);
		setContentView(layout);

		String fileName = "main.31." + getPackageName() + ".obb";
		try
		{
			URL url = new URL(new URL(getString(R.string.configuration_url)), fileName);
			new DownloadTask(url, new File(LEGOConfig.DirectoryName, fileName)).execute();
		}
		catch (IOException e)
		{
			fail(e.getMessage());
		}
	}

	private void fail(String reason)
	{
		Log.e(TAG, "Download failed: " + reason);
		Toast.makeText(getApplicationContext(), "Download failed: " + reason, Toast.LENGTH_LONG).show();
		finish();
	}

	/**
	 * Writes into <file>.tmp and renames it when complete. The result is null on success, else the reason.
	 */
	private class DownloadTask extends AsyncTask<Void, Integer, String>
	{
		private final URL mUrl;
		private final File mFile;

		DownloadTask(URL url, File file)
		{
			mUrl = url;
			mFile = file;
		}

		@Override
		protected String doInBackground(Void... params)
		{
			File tmp = new File(mFile.getPath() + ".tmp");
			HttpURLConnection connection = null;
			try
			{
				mFile.getParentFile().mkdirs();
				Log.i(TAG, "Downloading " + mUrl + " to " + mFile);
				connection = (HttpURLConnection) mUrl.openConnection();
				int status = connection.getResponseCode();
				if (status != HttpURLConnection.HTTP_OK)
				{
					return "HTTP " + status;
				}
				long length = connection.getContentLengthLong();
				long done = 0;
				InputStream in = connection.getInputStream();
				OutputStream out = new FileOutputStream(tmp);
				try
				{
					byte[] buffer = new byte[8192];
					int n;
					while ((n = in.read(buffer)) != -1)
					{
						out.write(buffer, 0, n);
						done += n;
						if (length > 0)
						{
							publishProgress((int) (done * 100 / length));
						}
					}
				}
				finally
				{
					out.close();
					in.close();
				}
				if (!tmp.renameTo(mFile))
				{
					return "cannot rename " + tmp + " to " + mFile;
				}
				return null;
			}
			catch (IOException e)
			{
				return String.valueOf(e.getMessage());
			}
			finally
			{
				if (connection != null)
				{
					connection.disconnect();
				}
				tmp.delete();
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values)
		{
			mProgressBar.setProgress(values[0]);
			mStatusText.setText("Downloading content... " + values[0] + "%");
		}

		@Override
		protected void onPostExecute(String failure)
		{
			if (failure == null)
			{
				Log.i(TAG, "Download complete");
				finish();
			}
			else
			{
				fail(failure);
			}
		}
	}
}
