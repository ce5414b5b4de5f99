// Stand-in for the LEGO SDK's IPrivacyPolicy: the answer of LegalPresenter.presentPrivacyPolicy.
package com.alnolin.android.sdk.legal.interfaces;

public interface IPrivacyPolicy {

    void onPrivacyPolicyFailed();

    void onPrivacyPolicyDismissed();
}
