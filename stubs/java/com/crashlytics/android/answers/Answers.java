/* Stand-in for Answers (com.crashlytics.android.answers, not served by the package registry): only
 * getInstance() and logCustom(CustomEvent). getInstance works whether or not Fabric.with has run.
 * Nothing is sent; logged events are kept in order. */
package com.crashlytics.android.answers;

import java.util.ArrayList;
import java.util.List;

public class Answers {

    private static final Answers INSTANCE = new Answers();

    private final List<CustomEvent> events = new ArrayList<>();

    private Answers() {
    }

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logCustom(CustomEvent event) {
        synchronized (events) {
            events.add(event);
        }
    }
}
