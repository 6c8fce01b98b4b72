/* Stand-in for Matisse's SelectionSpec (not served by any registry): holds the image engine. */
package com.zhihu.matisse.internal.entity;

import com.zhihu.matisse.engine.ImageEngine;

public final class SelectionSpec {
    private static final SelectionSpec INSTANCE = new SelectionSpec();

    public ImageEngine imageEngine;

    public static SelectionSpec getInstance() {
        return INSTANCE;
    }
}
