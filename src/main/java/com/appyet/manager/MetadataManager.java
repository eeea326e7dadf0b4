/*
 * Looks up a Twitter module's settings in a JSON object keyed by module guid and copies them into
 * a fresh MetadataModuleTwitter. Each call builds a new object, and nothing is cached between
 * calls.
 */
package com.appyet.manager;

import com.appyet.metadata.MetadataModuleTwitter;

import org.json.JSONObject;

/**
 * The modules' metadata from the data file, by module guid.
 */
public class MetadataManager {
    private final JSONObject twitter;

    public MetadataManager(JSONObject twitter) {
        this.twitter = twitter;
    }

    public MetadataModuleTwitter getTwitterMetadata(String guid) {
        JSONObject json = twitter.optJSONObject(guid);
        // An unknown guid gives null. For a known guid, a missing key falls back to optString's
        // default instead of throwing.
        if (json == null) {
            return null;
        }
        MetadataModuleTwitter metadata = new MetadataModuleTwitter();
        metadata.ConsumerKey = json.optString("ConsumerKey");
        metadata.ConsumerSecret = json.optString("ConsumerSecret");
        metadata.TimelineType = json.optString("TimelineType");
        metadata.TimelineTypeValue1 = json.optString("TimelineTypeValue1");
        metadata.TimelineTypeValue2 = json.optString("TimelineTypeValue2");
        return metadata;
    }
}
