package com.yuntongxun.plugin.im.ui.anim;

import java.util.Random;

/**
 * Random numbers for the emoji rain, from one seeded generator so a run can be repeated.
 */
public class Randoms {

    private static final Random RANDOM = new Random();

    public static void setSeed(long seed) {
        RANDOM.setSeed(seed);
    }

    /**
     * A value spread evenly within offset of center.
     */
    public static float floatAround(float center, float offset) {
        return center - offset + RANDOM.nextFloat() * 2 * offset;
    }

    /**
     * A non-negative value from the upper half of a normal curve narrowed to mostly 0..1.
     */
    public static float positiveGaussian() {
        return Math.min(1f, (float) Math.abs(RANDOM.nextGaussian()) / 3f);
    }
}
