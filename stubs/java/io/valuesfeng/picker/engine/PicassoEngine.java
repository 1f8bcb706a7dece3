// Stand-in for the PicturePicker library (io.valuesfeng.picker), not served by any registry: only the members this app calls.
package io.valuesfeng.picker.engine;

/**
 * The image loader the library's own grid would use. Picking goes through the system gallery
 * here, which draws its own thumbnails, so the engine has nothing to load.
 */
public class PicassoEngine {

    public PicassoEngine() {
    }
}
