// Stand-in for the LEGO SDK's LEGO ID Login: opens the stand-in sign-in screen (LoginActivity), which
// answers the listener. Holds the pending listener and the signed-in session for the other stand-ins.
package com.alnolin.android.sdk.legoid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alnolin.android.sdk.legoid.Interfaces.ILogin;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class Login {

    // Listener of the last presentLogin, taken by LoginActivity when it answers
    static ILogin sPendingListener;
    // JSON answer of the last authenticated login; null when nobody is signed in
    static String sSession;

    private final Context mContext;
    private final ILogin mListener;

    public Login(Context context, ILogin listener) {
        mContext = context;
        mListener = listener;
    }

    public void presentLogin() {
        sPendingListener = mListener;
        Intent intent = new Intent(mContext, LoginActivity.class);
        if (!(mContext instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    // {"Success":true,"Data":{"Authenticated":..,"UserName":..,"Avatar":"","PublicUserId":..}}
    static String sessionJson(String userName) {
        JsonObject data = new JsonObject();
        data.addProperty("Authenticated", !userName.isEmpty());
        data.addProperty("UserName", userName);
        data.addProperty("Avatar", "");
        data.addProperty("PublicUserId", userName.isEmpty() ? ""
                : UUID.nameUUIDFromBytes(userName.getBytes(StandardCharsets.UTF_8)).toString());
        JsonObject answer = new JsonObject();
        answer.addProperty("Success", true);
        answer.add("Data", data);
        return answer.toString();
    }
}
