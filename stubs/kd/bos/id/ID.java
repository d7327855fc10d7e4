// Stand-in for the platform: id generator.
package kd.bos.id;

import java.util.concurrent.atomic.AtomicLong;

public class ID {
    private static final AtomicLong NEXT = new AtomicLong(100000);

    public static long genLongId() {
        return NEXT.incrementAndGet();
    }
}
