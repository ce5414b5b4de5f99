// Stand-in for the LEGO SDK's LEGO ID sign-in screen: asks for a user name (no password, no server).
// OK answers the pending Login listener with onLEGOIdLoginComplete and keeps the session; Cancel or Back
// answers onLEGOIdLoginDismissed. The answer is given on the main thread before the screen finishes.
package com.alnolin.android.sdk.legoid;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnolin.android.sdk.legoid.Interfaces.ILogin;

public class LoginActivity extends Activity {

    private static final String TAG = "LoginActivity";

    private EditText mUserName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);

        TextView prompt = new TextView(this);
        prompt.setText("LEGO ID user name");
        layout.addView(prompt);

        mUserName = new EditText(this);
        mUserName.setInputType(InputType.TYPE_CLASS_TEXT);
        mUserName.setSingleLine(true);
        layout.addView(mUserName);

        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.HORIZONTAL);

        Button ok = new Button(this);
        ok.setText("OK");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOk();
            }
        });
        buttons.addView(ok);

        Button cancel = new Button(this);
        cancel.setText("Cancel");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDismissed();
            }
        });
        buttons.addView(cancel);

        layout.addView(buttons);
        setContentView(layout);
    }

    @Override
    public void onBackPressed() {
        onDismissed();
    }

    private void onOk() {
        String name = mUserName.getText().toString().trim();
        String json = Login.sessionJson(name);
        // Only an authenticated answer becomes the session
        if (!name.isEmpty())
            Login.sSession = json;
        ILogin listener = takeListener();
        Log.d(TAG, "Login answered " + json);
        if (listener != null)
            listener.onLEGOIdLoginComplete(json);
        finish();
    }

    private void onDismissed() {
        ILogin listener = takeListener();
        if (listener != null)
            listener.onLEGOIdLoginDismissed();
        finish();
    }

    private static ILogin takeListener() {
        ILogin listener = Login.sPendingListener;
        Login.sPendingListener = null;
        return listener;
    }
}
