// Stand-in for the PicturePicker library (io.valuesfeng.picker), not served by any registry: only the members this app calls.
package io.valuesfeng.picker.utils;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import io.valuesfeng.picker.Picker;

public class PicturePickerUtils {

    /**
     * The images picked, as media-store URIs (content://media/external/images/media/ID), from the
     * result's clip data (several images) or its data (one image). A document URI from the
     * media documents provider is turned into the media-store URI of the same image.
     */
    public static List<Uri> obtainResult(Intent data) {
        List<Uri> uris = new ArrayList<Uri>();
        if (data == null) {
            return uris;
        }
        ClipData clipData = data.getClipData();
        if (clipData != null && clipData.getItemCount() > 0) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                Uri uri = clipData.getItemAt(i).getUri();
                if (uri != null) {
                    uris.add(toMediaStoreUri(uri));
                }
            }
        } else if (data.getData() != null) {
            uris.add(toMediaStoreUri(data.getData()));
        }
        int max = Picker.maxCount();
        while (uris.size() > max) {
            uris.remove(uris.size() - 1);
        }
        return uris;
    }

    private static Uri toMediaStoreUri(Uri uri) {
        // Media documents are named "image:ID" (as "image%3AID" in the URI path).
        if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
            String documentId = uri.getLastPathSegment();
            if (documentId != null && documentId.startsWith("image:")) {
                return Uri.parse("content://media/external/images/media/" + documentId.substring("image:".length()));
            }
        }
        return uri;
    }
}
