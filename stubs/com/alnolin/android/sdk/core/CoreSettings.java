// Stand-in for the LEGO SDK's CoreSettings: the experience name the app sets at startup.
package com.alnolin.android.sdk.core;

public class CoreSettings {

    public static String EXPERIENCE = "";
}
