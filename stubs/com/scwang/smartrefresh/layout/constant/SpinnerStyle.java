// Stand-in for SmartRefreshLayout 1.0.x SpinnerStyle (how a header moves; this stand-in's header always shows over the content's top).
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    Translate
}
