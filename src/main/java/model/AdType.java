/*
 * Reads one ad slot from JSON with the opt getters, so a missing key gives false, 0 or an empty
 * string instead of throwing.
 */
package model;

import org.json.JSONObject;

/**
 * How one ad slot is served: name is "admob", "facebook", "iron" or "image", percentage the chance
 * of showing it.
 */
public class AdType {

    public boolean enabled;
    public int percentage;
    /**
     * Starts empty, so name is never null even before fromJson runs.
     */
    public String name = "";

    public static AdType fromJson(JSONObject json) {
        AdType adType = new AdType();
        adType.enabled = json.optBoolean("enabled");
        adType.percentage = json.optInt("percentage");
        adType.name = json.optString("name");
        return adType;
    }
}
