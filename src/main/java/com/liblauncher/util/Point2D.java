package com.liblauncher.util;

/**
 * The same callback as CallBack under another name.
 */
public interface Point2D extends CallBack {
}
