package com.a.a.e;

/**
 * A node of the image loader's tree of SupportRequestManagerFragments.
 */
public interface RequestManagerTreeNode {
}
