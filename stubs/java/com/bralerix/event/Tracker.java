package com.bralerix.event;

import java.util.HashMap;

/**
 * Stand-in for the event library's types: an event's extras.
 */
public class Tracker {

    public static class Extra extends HashMap<String, String> {
    }
}
