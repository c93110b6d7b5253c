// Stand-in for MaterialFilePicker: opens the system file picker for a result instead of its own screen.
package com.nbsp.materialfilepicker;

import android.app.Activity;
import android.content.Intent;

import java.util.regex.Pattern;

public class MaterialFilePicker {
    private Activity activity;
    private int requestCode;

    public MaterialFilePicker withActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public MaterialFilePicker withRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public MaterialFilePicker withRootPath(String rootPath) {
        return this;
    }

    public MaterialFilePicker withPath(String path) {
        return this;
    }

    public MaterialFilePicker withFilter(Pattern filter) {
        return this;
    }

    /**
     * Paths and filter are ignored; the result brings a content Uri, not a file path extra.
     */
    public void start() {
        activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("*/*"), requestCode);
    }
}
