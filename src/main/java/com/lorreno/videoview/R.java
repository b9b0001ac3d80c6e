package com.lorreno.videoview;

public final class R {

    public static final class string {

        public static final int app_name = 2131231049;
    }

    public static final class mipmap {

        public static final int small_add;

        public static final int video_icon_h_add;

        static {
            small_add = 2130903069;
            video_icon_h_add = 2130903070;
        }
    }
}
