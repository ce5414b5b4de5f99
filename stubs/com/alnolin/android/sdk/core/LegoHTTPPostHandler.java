// Stand-in for the LEGO SDK's LegoHTTPPostHandler: POSTs name-value pairs form-encoded (UTF-8) to a URL
// with HttpURLConnection and reports progress, the answer's bytes, a failure or a cancel to its caller.
package com.alnolin.android.sdk.core;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.alnolin.android.sdk.core.interfaces.IAsyncCallerWithProgressUpdate;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

public class LegoHTTPPostHandler extends AsyncTask<Void, Integer, byte[]> {

    private static final String TAG = "LegoHTTPPostHandler";
    private static final int CHUNK = 4096;

    private final IAsyncCallerWithProgressUpdate mCaller;
    private final String mUrl;
    private final List<NameValuePair> mPairs;

    // Set in doInBackground when no answer could be read; onPostExecute reports it
    private ConnectionErrors mError;
    private String mErrorMessage;

    public LegoHTTPPostHandler(IAsyncCallerWithProgressUpdate caller, Context context, String url, List<NameValuePair> pairs) {
        mCaller = caller;
        mUrl = url;
        mPairs = pairs;
    }

    @Override
    protected byte[] doInBackground(Void... params) {
        HttpURLConnection connection = null;
        try {
            StringBuilder form = new StringBuilder();
            for (NameValuePair pair : mPairs) {
                if (form.length() > 0)
                    form.append('&');
                form.append(URLEncoder.encode(pair.getName(), "UTF-8"));
                form.append('=');
                form.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
            }
            byte[] body = form.toString().getBytes("UTF-8");

            connection = (HttpURLConnection) new URL(mUrl).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            connection.setFixedLengthStreamingMode(body.length);

            OutputStream out = connection.getOutputStream();
            for (int sent = 0; sent < body.length && !isCancelled(); ) {
                int n = Math.min(CHUNK, body.length - sent);
                out.write(body, sent, n);
                sent += n;
                publishProgress(1, sent * 100 / body.length);
            }
            out.close();
            if (isCancelled())
                return null;

            int status = connection.getResponseCode();
            if (status < 200 || status > 299) {
                mError = ConnectionErrors.SERVER_ERROR;
                mErrorMessage = "HTTP " + status + " from " + mUrl;
                return null;
            }

            int length = connection.getContentLength();
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buffer = new byte[CHUNK];
            int n;
            while ((n = in.read(buffer)) != -1 && !isCancelled()) {
                answer.write(buffer, 0, n);
                if (length > 0)
                    publishProgress(0, answer.size() * 100 / length);
            }
            in.close();
            return answer.toByteArray();
        } catch (IOException e) {
            Log.e(TAG, "POST to " + mUrl + " failed", e);
            mError = ConnectionErrors.CONNECTION_FAILED;
            mErrorMessage = String.valueOf(e.getMessage());
            return null;
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        mCaller.onNotifyCallerOnProgressUpdate(values[0] == 1, values[1]);
    }

    @Override
    protected void onPostExecute(byte[] result) {
        if (result != null)
            mCaller.onNotifyCallerOnPostExecute(result);
        else
            mCaller.onNotifyCallerOnConnectionFailure(mError, mErrorMessage);
        mCaller.executeRequest();
    }

    @Override
    protected void onCancelled() {
        mCaller.onNotifyCallerOnRequestCancelled();
        mCaller.cancelRequest();
    }
}
