/*
 * Stand-in for the P2P SDK's wakeup query (asks the vendor's wakeup servers when a sleeping
 * device last logged in). Those servers command devices and are not rebuilt here, so every
 * server asked counts as not answering: -99 for each IP, and -99 as the result.
 */
package com.selrero.p2ptester.Model;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WakeupQuery {
    public static final int NO_RESPONSE = -99;

    /** Last login seconds per server IP, for the last query. */
    public final Map<String, Integer> lastLoginMap = new HashMap<>();
    public volatile boolean stopQuery;

    public int query(String did, String key, List<String> ips) {
        lastLoginMap.clear();
        for (String ip : ips) {
            lastLoginMap.put(ip, NO_RESPONSE);
        }
        return NO_RESPONSE;
    }
}
