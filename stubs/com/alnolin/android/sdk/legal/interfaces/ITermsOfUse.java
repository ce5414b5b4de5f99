// Stand-in for the LEGO SDK's ITermsOfUse: the answer of LegalPresenter.presentTermsOfUseForLEGOApps.
package com.alnolin.android.sdk.legal.interfaces;

public interface ITermsOfUse {

    void onTermsOfUseFailed();

    void onTermsOfUseDismissed();
}
