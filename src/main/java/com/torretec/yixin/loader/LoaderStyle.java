/*
 * Loader styles accepted by LatteLoader.showLoading; one constant is defined.
 */
package com.torretec.yixin.loader;

public enum LoaderStyle {
    PacmanIndicator
}
