// Stand-in for the LEGO SDK's LEGO ID EndpointConfigurator: accepts the endpoints text when it is a JSON
// object and fails otherwise (nothing is contacted). The answer is posted to the main thread.
package com.alnolin.android.sdk.legoid;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alnolin.android.sdk.legoid.Interfaces.IEndpointConfigurator;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

public class EndpointConfigurator {

    private final IEndpointConfigurator mListener;
    private final String mEndpoints;

    public EndpointConfigurator(Context context, IEndpointConfigurator listener, String endpoints) {
        mListener = listener;
        mEndpoints = endpoints;
    }

    public void executeRequest() {
        String reason = null;
        try {
            JsonElement parsed = JsonParser.parseString(mEndpoints == null ? "" : mEndpoints);
            if (!parsed.isJsonObject())
                reason = "LEGO ID endpoint configuration is not a JSON object.";
        } catch (JsonParseException e) {
            reason = "LEGO ID endpoint configuration is not valid JSON: " + e.getMessage();
        }

        final String failure = reason;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (failure == null)
                    mListener.onEndpointConfiguratorComplete();
                else
                    mListener.onEndpointConfiguratorFailed(failure);
            }
        });
    }
}
