// Stand-in for the LEGO SDK's ConnectionErrors: the kinds of failure a request reports.
package com.alnolin.android.sdk.core;

public enum ConnectionErrors {
    // The connection could not be made or broke off
    CONNECTION_FAILED,
    // The server answered with a status other than 2xx
    SERVER_ERROR
}
