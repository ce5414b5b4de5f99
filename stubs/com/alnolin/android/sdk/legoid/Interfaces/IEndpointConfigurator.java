// Stand-in for the LEGO SDK's LEGO ID IEndpointConfigurator: the answers of EndpointConfigurator.executeRequest.
package com.alnolin.android.sdk.legoid.Interfaces;

import com.alnolin.android.sdk.core.ConnectionErrors;

public interface IEndpointConfigurator {

    void onEndpointConfiguratorComplete();

    void onEndpointConfiguratorFailed(String errorText);

    void onEndpointConfiguratorRequestFailed(ConnectionErrors error, String errorMessage);

    void onEndpointConfiguratorRequestCancelled(Boolean success);
}
