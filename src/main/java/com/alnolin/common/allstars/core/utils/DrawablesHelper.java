package com.alnolin.common.allstars.core.utils;

import android.content.Context;
import android.content.res.Resources;

public class DrawablesHelper {

    /**
     * Get the drawable ID based upon the name inside the movie object
     */
    public static int getDrawableId(Context cntxt, String drawableName) {
        // The name's extension is dropped and the rest lowercased, so "Thumb01.png" → "thumb01".
        // Returns 0 for a null or unknown name.
        Resources resources = cntxt.getResources();
        int resourceId = 0;

        if (drawableName != null) {
            String[] nameParts = drawableName.split("\\.");
            resourceId = resources.getIdentifier(nameParts[0].toLowerCase(), "drawable", cntxt.getPackageName());
        }

        return resourceId;
    }
}
