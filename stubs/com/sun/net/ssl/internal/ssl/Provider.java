/*
 * Stand-in for the JDK's old com.sun.net.ssl API, which Java 9 removed and Axis 1.4's
 * SunFakeTrustSocketFactory still calls (https to a terminal). It hands on to javax.net.ssl.
 */
package com.sun.net.ssl.internal.ssl;

/** The JDK's own TLS provider is always installed; this one adds nothing to it. */
public class Provider extends java.security.Provider {
	public Provider() {
		super("OldSunJSSE", "1.0", "Stand-in for the removed com.sun.net.ssl provider");
	}
}
