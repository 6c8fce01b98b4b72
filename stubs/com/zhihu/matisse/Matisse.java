/*
 * Stand-in for Matisse's entry class (the picker library is not served by any registry): reads the
 * picked paths from a picker result.
 */
package com.zhihu.matisse;

import android.content.Intent;

import java.util.List;

public final class Matisse {
    public static final String EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path";

    public static List<String> obtainPathResult(Intent data) {
        return data.getStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH);
    }
}
