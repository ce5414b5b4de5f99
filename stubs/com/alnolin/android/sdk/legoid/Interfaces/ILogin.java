// Stand-in for the LEGO SDK's LEGO ID ILogin: the answers of Login.presentLogin.
package com.alnolin.android.sdk.legoid.Interfaces;

import com.alnolin.android.sdk.core.ConnectionErrors;

public interface ILogin {

    // result: {"Success":true,"Data":{"Authenticated":..,"UserName":..,"Avatar":..,"PublicUserId":..}}
    void onLEGOIdLoginComplete(String result);

    void onLEGOIdLoginLoadUrlErrorReceived(int errorCode, String description);

    void onLEGOIdLoginConnectionError(ConnectionErrors error, String message);

    void onLEGOIdLoginDismissed();
}
