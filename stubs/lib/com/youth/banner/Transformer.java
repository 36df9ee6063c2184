// Stand-in for youth banner's Transformer (library not served): the page animations named; this Banner switches images without animating.
package com.youth.banner;

public enum Transformer {
    DepthPage
}
