/*
 * Holds process-wide debug state in static fields: whether debug mode is on and which place ids
 * are marked as test places. The activity writes the flag, and the fragment reads the set; nothing
 * here is saved.
 */
package com.evveza.sea.ad.test;

import java.util.HashSet;
import java.util.Set;

public class AdDebugManager {

    /**
     * A HashSet, so adding an id twice keeps one entry, and removing an absent id does nothing.
     */
    private static Set<String> testPlaceIds = new HashSet<>();

    private static boolean debugOn = false;

    public static void setDebugOn(boolean debugOn) {
        AdDebugManager.debugOn = debugOn;
    }

    public static boolean isDebugOn() {
        return debugOn;
    }

    public static void addTestPlace(String placeId) {
        testPlaceIds.add(placeId);
    }

    public static void removeTestPlace(String placeId) {
        testPlaceIds.remove(placeId);
    }

    public static boolean isTestPlace(String placeId) {
        return testPlaceIds.contains(placeId);
    }

    // Every place id is accepted.
    public static boolean checkPlace(String tag, String cp, String placeId) {
        return true;
    }
}
