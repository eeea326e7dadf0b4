package com.appyet.metadata;

/**
 * A Twitter module's settings: the app keys and which timeline it shows.
 */
public class MetadataModuleTwitter {
    /**
     * When MetadataManager builds it, every field is a string, empty when its key is missing.
     */
    public String ConsumerKey;
    public String ConsumerSecret;
    /** User, Search, Collection or List. */
    public String TimelineType;
    public String TimelineTypeValue1;
    public String TimelineTypeValue2;
}
