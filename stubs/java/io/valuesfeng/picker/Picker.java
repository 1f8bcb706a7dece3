// Stand-in for the PicturePicker library (io.valuesfeng.picker), not served by any registry: only the members this app calls.
package io.valuesfeng.picker;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import io.valuesfeng.picker.engine.PicassoEngine;

/**
 * Picks images from the device's gallery (ACTION_PICK on the media store's images, several at
 * once when more than one is allowed). The result goes to the activity's onActivityResult;
 * PicturePickerUtils.obtainResult reads the picked images from it, at most count of them.
 */
public class Picker {

    /** The count of the last request, which obtainResult keeps to. */
    private static int sMaxCount = Integer.MAX_VALUE;

    private final Activity activity;
    private int count = 1;

    private Picker(Activity activity) {
        this.activity = activity;
    }

    public static Picker from(Activity activity) {
        return new Picker(activity);
    }

    /** The most images that may be picked. */
    public Picker count(int count) {
        this.count = count;
        return this;
    }

    /**
     * The system gallery is used for picking; whether it offers the camera is up to the gallery
     * app, so this has no effect here.
     */
    public Picker enableCamera(boolean enable) {
        return this;
    }

    public Picker setEngine(PicassoEngine engine) {
        return this;
    }

    /** The most images the last request allowed. */
    public static int maxCount() {
        return sMaxCount;
    }

    public void forResult(int requestCode) {
        sMaxCount = count;
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        if (count > 1) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
