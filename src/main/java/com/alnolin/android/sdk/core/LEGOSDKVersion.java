/*
 * Supplies the SDK version string: it is returned unchanged when it has the digits.digits.digits
 * form, otherwise with "245" replaced by "0".
 */
package com.alnolin.android.sdk.core;

public class LEGOSDKVersion {

    private static final String LEGOSDKVersion = "4.6.245";

    static String LEGOGetSDKVersion() {

        if (!LEGOSDKVersion.matches("^\\d+\\.\\d+\\.\\d+$"))
            return LEGOSDKVersion.replace("245", "0");
        else
            return LEGOSDKVersion;
    }
}
