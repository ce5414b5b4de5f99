// Stand-in for the LEGO SDK's LEGO ID CurrentUser: answers the stand-in session kept by LoginActivity
// (Authenticated false when nobody is signed in). The answer is posted to the main thread.
package com.alnolin.android.sdk.legoid;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alnolin.android.sdk.legoid.Interfaces.ICurrentUser;

public class CurrentUser {

    private final ICurrentUser mListener;

    public CurrentUser(ICurrentUser listener, Activity activity) {
        mListener = listener;
    }

    public void executeRequest() {
        final String session = Login.sSession != null ? Login.sSession : Login.sessionJson("");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mListener.onCurrentUserRequestComplete(session);
            }
        });
    }
}
