package com.bradalia.luna.utils.rx;

public final class R {
    public static final class id {
        public static final int view_tree_lifecycle_owner = 2131429771;
    }

    public static final class style {
        public static final int RxPermissionShadowActivityTheme = 2132083162;
    }
}
