// Stand-in for the LEGO SDK's LEGO ID Logout: ends the stand-in session (no server).
// The answer is posted to the main thread.
package com.alnolin.android.sdk.legoid;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alnolin.android.sdk.legoid.Interfaces.ILogout;

public class Logout {

    private final ILogout mListener;

    public Logout(Activity activity, ILogout listener) {
        mListener = listener;
    }

    public void executeRequest() {
        Login.sSession = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mListener.onLEGOIdLogOutComplete(true);
            }
        });
    }
}
