/*
 * Keeps the running MIDlet in a static field so any class can read its descriptor attributes. init
 * must run before any getter, since each getter dereferences that field.
 */
package com.draletix.j2me.midlet;

import javax.microedition.midlet.MIDlet;

public final class AppInfo {
    private static MIDlet midlet;

    public static void init(MIDlet m) {
        midlet = m;
    }

    public static String getAdServerUrl() {
        return midlet.getAppProperty("Ad-Server-URL");
    }

    public static String getGameId() {
        return midlet.getAppProperty("Game-ID");
    }

    public static String getAppName() {
        return midlet.getAppProperty("MIDlet-Name");
    }

    public static String getAppVersion() {
        return midlet.getAppProperty("MIDlet-Version");
    }
}
