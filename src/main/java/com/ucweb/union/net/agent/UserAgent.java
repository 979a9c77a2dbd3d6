/*
 * Returns the JVM's http.agent system property, or an empty string when it is unset.
 */
package com.ucweb.union.net.agent;

public final class UserAgent {
    private UserAgent() {
    }

    /**
     * The system's HTTP user agent.
     */
    public static String get() {
        return System.getProperty("http.agent", "");
    }
}
