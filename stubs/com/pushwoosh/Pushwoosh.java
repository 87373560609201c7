// A small stand-in for the Pushwoosh push service's client, not served here in the version whose
// API the app calls. It has only the members the app calls; registering does nothing, as there is
// no push service here.
package com.pushwoosh;

public class Pushwoosh {

    private static final Pushwoosh instance = new Pushwoosh();

    public static Pushwoosh getInstance() {
        return instance;
    }

    public void registerForPushNotifications() {
    }
}
