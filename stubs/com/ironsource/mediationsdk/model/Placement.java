package com.ironsource.mediationsdk.model;

/**
 * Stand-in for the IronSource SDK's Placement (not served here): the named place a rewarded video
 * was shown in.
 */
public class Placement {
    private final String placementName;

    public Placement(String placementName) {
        this.placementName = placementName;
    }

    public String getPlacementName() {
        return placementName;
    }

    @Override
    public String toString() {
        return "placement name: " + placementName;
    }
}
