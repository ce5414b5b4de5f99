// Stand-in for the LEGO SDK's LEGO ID ILogout: the answers of Logout.executeRequest.
package com.alnolin.android.sdk.legoid.Interfaces;

import com.alnolin.android.sdk.core.ConnectionErrors;

public interface ILogout {

    void onLEGOIdLogOutComplete(boolean success);

    void onLEGOIdLogOutRequestFailed(ConnectionErrors error, String errorMessage);

    void onLEGOIdLogOutRequestCancelled(Boolean success);
}
