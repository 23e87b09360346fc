package com.orange.mylivebox.fr.process.speedtest;

import android.net.TrafficStats;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.function.LongSupplier;

/** The device's byte counters, which the JVM lacks: the test points them at what a server received and sent. */
@Implements(TrafficStats.class)
public class DeviceTraffic {
    public static volatile LongSupplier rx = () -> 0, tx = () -> 0;

    @Implementation
    protected static long getUidRxBytes(int uid) { return 1 + rx.getAsLong(); }

    @Implementation
    protected static long getUidTxBytes(int uid) { return 1 + tx.getAsLong(); }
}
