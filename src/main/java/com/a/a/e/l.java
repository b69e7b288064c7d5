package com.a.a.e;

/**
 * A node of the image loader's tree of n fragments.
 */
public interface l {
}
