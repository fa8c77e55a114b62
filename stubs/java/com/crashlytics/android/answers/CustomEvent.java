/* Stand-in for Answers' CustomEvent (com.crashlytics.android.answers, not served by the package
 * registry): a named event; putCustomAttribute returns this so calls chain. Nothing is sent. */
package com.crashlytics.android.answers;

public class CustomEvent {

    public CustomEvent(String eventName) {
    }

    public CustomEvent putCustomAttribute(String key, String value) {
        return this;
    }

    public CustomEvent putCustomAttribute(String key, Number value) {
        return this;
    }
}
