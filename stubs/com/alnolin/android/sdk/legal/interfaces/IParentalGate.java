// Stand-in for the LEGO SDK's IParentalGate: the answer of LegalPresenter.presentParentalGate.
package com.alnolin.android.sdk.legal.interfaces;

public interface IParentalGate {

    // true when the question was answered right
    void onParentalGateCompleted(Boolean result);

    void onParentalGateFailed();
}
