package com.igexin.base.util;

import java.util.Random;

public final class RandomUtil {

    private static final Random RANDOM = new Random();

    private RandomUtil() {
    }

    /**
     * @param bound upper bound (exclusive)
     * @return a random int in [0, bound)
     */
    public static int getRandomInt(int bound) {
        return RANDOM.nextInt(bound);
    }
}
