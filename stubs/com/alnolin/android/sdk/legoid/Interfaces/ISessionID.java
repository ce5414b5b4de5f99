// Stand-in for the LEGO SDK's LEGO ID ISessionID: session id answers (the app implements it; nothing here calls it).
package com.alnolin.android.sdk.legoid.Interfaces;

public interface ISessionID {

    void onLEGOIdSessionIDComplete(String sessionId);

    void onLEGOIdSessionNoSessionID();
}
