// Stand-in for Firebase PushIdGenerator's state: the push-id alphabet, last push time and its 12 random digits.
package com.google.firebase.database.core.utilities;

import java.util.Random;

public class PushIdGenerator {
    public static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    public static final Random randGen = new Random();
    public static long lastPushTime = 0;
    public static final int[] lastRandChars = new int[12];
}
