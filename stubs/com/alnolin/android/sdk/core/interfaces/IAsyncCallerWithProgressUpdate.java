// Stand-in for the LEGO SDK's IAsyncCallerWithProgressUpdate: what LegoHTTPPostHandler reports to its caller.
package com.alnolin.android.sdk.core.interfaces;

import com.alnolin.android.sdk.core.ConnectionErrors;

public interface IAsyncCallerWithProgressUpdate {

    // value is true while the request body is sent, false while the answer is read; progress is 0..100
    void onNotifyCallerOnProgressUpdate(Boolean value, int progress);

    void onNotifyCallerOnPostExecute(byte[] result);

    void onNotifyCallerOnConnectionFailure(ConnectionErrors error, String message);

    void onNotifyCallerOnRequestCancelled();

    // Called after onNotifyCallerOnRequestCancelled
    void cancelRequest();

    // Called when the request has run, after its answer or failure was reported
    void executeRequest();
}
