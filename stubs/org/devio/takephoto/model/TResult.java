/*
 * Stand-in for TakePhoto 4.1.x (org.devio.takephoto.model.TResult), which no Maven registry serves.
 * Written from the app's callers: the outcome of a take-photo operation.
 */
package org.devio.takephoto.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TResult {

    private final List<String> imagePaths;

    private TResult(List<String> imagePaths) {
        this.imagePaths = imagePaths;
    }

    public static TResult of(String imagePath) {
        List<String> paths = new ArrayList<>();
        if (imagePath != null) {
            paths.add(imagePath);
        }
        return new TResult(paths);
    }

    /** Paths (or Uris) of the images the operation produced. */
    public List<String> getImagePaths() {
        return Collections.unmodifiableList(imagePaths);
    }
}
