// Stand-in for the LEGO SDK's LegalPresenter. The parental gate is a real question (the sum of two random
// numbers 1..9) in a dialog; the legal documents, hosted pages of the maker, are shown plainly as a dialog
// naming the document and the language.
package com.alnolin.android.sdk.legal;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.util.Log;
import android.widget.EditText;

import com.alnolin.android.sdk.legal.interfaces.ICookiePolicy;
import com.alnolin.android.sdk.legal.interfaces.IParentalGate;
import com.alnolin.android.sdk.legal.interfaces.IPrivacyPolicy;
import com.alnolin.android.sdk.legal.interfaces.ITermsOfUse;

import java.util.Random;

public class LegalPresenter {

    private static final String TAG = "LegalPresenter";

    private final Context mContext;
    private final Language mLanguage;
    private final Random mRandom = new Random();

    public LegalPresenter(Context context, Language language) {
        mContext = context;
        mLanguage = language;
    }

    /**
     * Asks for the sum of two numbers 1..9. OK answers onParentalGateCompleted(true) for the right sum
     * and onParentalGateCompleted(false) for anything else. The dialog can only be left through OK.
     */
    public void presentParentalGate(final IParentalGate callback) {
        final int a = 1 + mRandom.nextInt(9);
        final int b = 1 + mRandom.nextInt(9);
        final EditText answer = new EditText(mContext);
        answer.setInputType(InputType.TYPE_CLASS_NUMBER);

        new AlertDialog.Builder(mContext)
                .setTitle("Ask your parents")
                .setMessage("What is " + a + " + " + b + "?")
                .setView(answer)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        boolean right = answer.getText().toString().trim().equals(String.valueOf(a + b));
                        Log.d(TAG, "Parental gate answered " + (right ? "right" : "wrong"));
                        callback.onParentalGateCompleted(right);
                    }
                })
                .show();
    }

    public void presentPrivacyPolicy(final IPrivacyPolicy callback) {
        showDocument("Privacy Policy", new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                callback.onPrivacyPolicyDismissed();
            }
        });
    }

    public void presentCookiePolicy(final ICookiePolicy callback) {
        showDocument("Cookie Policy", new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                callback.onCookiePolicyDismissed();
            }
        });
    }

    public void presentTermsOfUseForLEGOApps(final ITermsOfUse callback) {
        showDocument("Terms of Use for LEGO Apps", new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                callback.onTermsOfUseDismissed();
            }
        });
    }

    private void showDocument(String document, DialogInterface.OnDismissListener onDismiss) {
        AlertDialog dialog = new AlertDialog.Builder(mContext)
                .setTitle(document)
                .setMessage(document + "\nLanguage: " + mLanguage)
                .setPositiveButton("OK", null)
                .create();
        dialog.setOnDismissListener(onDismiss);
        dialog.show();
    }
}
