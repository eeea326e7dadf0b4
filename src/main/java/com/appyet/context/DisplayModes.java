package com.appyet.context;

public class DisplayModes {

    /** How the rows of a topic list look. */
    public enum DisplayMode {
        /**
         * The names must match the data file's "displayMode" text exactly, because valueOf reads
         * that text.
         */
        List,
        Card
    }
}
