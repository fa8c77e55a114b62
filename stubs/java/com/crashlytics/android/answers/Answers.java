/* Stand-in for Answers (com.crashlytics.android.answers, not served by the package registry): only
 * getInstance() and logCustom(CustomEvent). getInstance works whether or not Fabric.with has run.
 * Nothing is sent. */
package com.crashlytics.android.answers;

public class Answers {

    private static final Answers INSTANCE = new Answers();

    private Answers() {
    }

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logCustom(CustomEvent event) {
    }
}
