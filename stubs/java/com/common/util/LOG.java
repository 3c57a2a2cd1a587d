package com.common.util;

/**
 * Stand-in for the logging library's switch: there is no logger of its own here, so the switch is
 * taken and ignored.
 */
public class LOG {

    public static class Builder {
        public Builder setLogSwitch(boolean logSwitch) {
            return this;
        }
    }
}
