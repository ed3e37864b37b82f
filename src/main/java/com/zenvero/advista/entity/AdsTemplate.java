/*
 * Maps each screen area to the int stored in a slot's screenArea: full screen is 1, half screen is
 * 2.
 */
package com.zenvero.advista.entity;

/**
 * Values of the ad templates' settings.
 */
public class AdsTemplate {
    public enum ScreenArea {
        FULL_SCREEN(1),
        HALF_SCREEN(2);

        private final int value;

        ScreenArea(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
