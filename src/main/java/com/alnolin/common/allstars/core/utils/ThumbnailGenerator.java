/*
 * Builds a small JPEG thumbnail from a video file and saves it under the given name, lowercased,
 * in a my_thumbs folder at the root of external storage, replacing any file already there.
 */
package com.alnolin.common.allstars.core.utils;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;

public class ThumbnailGenerator {

    public static void addThumbnailExternalMemory(File videoFile, String thumbNailFileName){
        String root = Environment.getExternalStorageDirectory().toString();
        File myDir = new File(root + "/my_thumbs");

        myDir.mkdirs();

        Bitmap imageBitmap= ThumbnailUtils.createVideoThumbnail(videoFile.getPath(), MediaStore.Images.Thumbnails.MINI_KIND);
        // Scales the frame to 200 by 120 pixels; the recycle option lets the library free the
        // larger source bitmap once the scaled copy exists.
        Bitmap ThumbImage = ThumbnailUtils.extractThumbnail(imageBitmap, 200, 120, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);

        if(imageBitmap != null)
        {
            String fname = thumbNailFileName.toLowerCase();
            File sdFile = new File(myDir, fname.toLowerCase());
            if (sdFile.exists())
                sdFile.delete();

            // The stream closes through try-with-resources; at quality 100, any failure is only
            // printed, so the caller gets no result either way.
            try (FileOutputStream out = new FileOutputStream(sdFile)) {
                ThumbImage.compress(Bitmap.CompressFormat.JPEG, 100, out);
                ThumbImage.recycle();
                out.flush();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else
        {
            Log.d("COULDNT GENERATE FOR",thumbNailFileName);
        }
    }
}
