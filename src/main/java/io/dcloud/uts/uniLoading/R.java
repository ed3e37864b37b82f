package io.dcloud.uts.uniLoading;

public final class R {
    private R() {
    }

    public static final class drawable {

        private drawable() {
        }


        public static int ring_loading_vector_normal = 2131231510;
        public static int ring_loading_vector_bold = 2131231509;


        public static int animated_ring_loading_normal_linear = 2131230887;
        public static int animated_ring_loading_bold_linear = 2131230886;

    }


    public static final class animator {
        private animator() {
        }

        public static int ring_rotation_linear = 2130837539;

    }


}
