// Stand-in for the LEGO SDK's LEGO ID ICurrentUser: the answers of CurrentUser.executeRequest.
package com.alnolin.android.sdk.legoid.Interfaces;

import com.alnolin.android.sdk.core.ConnectionErrors;

public interface ICurrentUser {

    // result has the same shape as ILogin.onLEGOIdLoginComplete's
    void onCurrentUserRequestComplete(String result);

    void onCurrentUserRequestFailed(ConnectionErrors error, String errorMessage);

    void onCurrentUserRequestCancelled(Boolean success);
}
