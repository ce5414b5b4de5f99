// Stand-in for the LEGO SDK's ICookiePolicy: the answer of LegalPresenter.presentCookiePolicy.
package com.alnolin.android.sdk.legal.interfaces;

public interface ICookiePolicy {

    void onCookiePolicyFailed();

    void onCookiePolicyDismissed();
}
