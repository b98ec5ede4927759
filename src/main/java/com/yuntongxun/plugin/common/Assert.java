package com.yuntongxun.plugin.common;

/**
 * Checks that hold unless the code is wrong.
 */
public class Assert {

    public static void assertTrue(boolean condition) {
        if (!condition) {
            throw new AssertionError();
        }
    }
}
