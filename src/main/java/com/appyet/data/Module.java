/*
 * Holds one module entry read from a JSON object; every field is fixed at construction.
 */
package com.appyet.data;

import org.json.JSONObject;

/**
 * One module of the app, as the data file lists it.
 */
public class Module {
    private final long id;
    private final String guid;
    private final String name;
    private final String type;
    private final String displayMode;

    public Module(JSONObject json) {
        // Missing keys give 0 for the id and "" for the strings, so an entry without a type falls
        // through to the home fragment in MainActivity.
        id = json.optLong("id");
        guid = json.optString("guid");
        name = json.optString("name");
        type = json.optString("type");
        // Defaults to "List", so DisplayMode.valueOf always has a name to read.
        displayMode = json.optString("displayMode", "List");
    }

    public long getId() {
        return id;
    }

    public String getGuid() {
        return guid;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getDisplayMode() {
        return displayMode;
    }
}
