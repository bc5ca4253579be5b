/*
 * Declares the policy for how many swiped rows may stay open, set through setMode with a Mode
 * value.
 */
package com.pelretra.ultimaterecyclerview.swipe;

/**
 * How many swiped rows of a list may stand open at once.
 */
public interface SwipeItemManagerInterface {

    enum Mode {
        /** Opening a row closes the one open before. */
        Single,
        /** Rows open and close on their own. */
        Multiple
    }

    void setMode(Mode mode);
}
