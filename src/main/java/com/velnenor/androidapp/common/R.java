package com.velnenor.androidapp.common;

public final class R {

    public static final class integer {
        public static final int grid_layout_items = 0x7f0b0000;
        public static final int wave_layout_items = 0x7f0b0001;
    }

    public static final class id {
        public static final int top = 0x7f070000;
        public static final int bottom = 0x7f070001;
        public static final int left = 0x7f070002;
        public static final int right = 0x7f070003;
        public static final int center_vertical = 0x7f070004;
        public static final int center_horizontal = 0x7f070005;
        public static final int center = 0x7f070006;
    }

    public static final class attr {
        public static final int layout_gravity = 0x7f01000d;
        public static final int layout_x = 0x7f01000e;
        public static final int layout_y = 0x7f01000f;
    }
    public static final class styleable {

        public static final int[] LayerView_Layout = new int[] {
            attr.layout_gravity,
            attr.layout_x,
            attr.layout_y
        };

        public static final int LayerView_Layout_layout_gravity = 0;
        public static final int LayerView_Layout_layout_x = 1;
        public static final int LayerView_Layout_layout_y = 2;
    }
}
