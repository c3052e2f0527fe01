package com.mivorio.dev623844.app645645;

/**
 * Attribute arrays of the app's custom views, from res/values/attrs.xml.
 */
final class ViewAttributes {

    private ViewAttributes() {
    }

    static final class Styleable {
        /**
         * 0 adjustToRatio (flags: 1 height, 2 width), 1 heightRatio, 2 ratioParent (an ancestor's
         * id), 3 widthRatio.
         */
        static final int[] AspectRatioImageView = R.styleable.AspectRatioImageView;

        private Styleable() {
        }
    }
}
