/*
 * Stand-in for the JDK's old com.sun.net.ssl API, which Java 9 removed and Axis 1.4's
 * SunFakeTrustSocketFactory still calls (https to a terminal). It hands on to javax.net.ssl.
 */
package com.sun.net.ssl;

public interface KeyManager {
}
