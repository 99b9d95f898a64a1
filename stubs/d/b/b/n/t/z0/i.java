// Stand-in for Firebase Database push-id state: last push time and its 12 random digits.
package d.b.b.n.t.z0;

import java.util.Random;

public class i {
    public static final Random a = new Random();
    public static long b = 0;
    public static final int[] c = new int[12];
}
