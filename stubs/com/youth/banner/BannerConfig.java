// Stand-in for Banner 1.4 BannerConfig: indicator styles and positions.
package com.youth.banner;

public class BannerConfig {
    public static final int CIRCLE_INDICATOR = 1;
    public static final int CENTER = 6;
}
