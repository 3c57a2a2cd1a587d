package com.common.util;

/**
 * Stand-in for the logging library's switch: it only keeps whether logging is on.
 */
public class LOG {

    private static boolean sLogSwitch = true;

    public static class Builder {
        public Builder setLogSwitch(boolean logSwitch) {
            sLogSwitch = logSwitch;
            return this;
        }
    }
}
