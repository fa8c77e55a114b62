package com.dordetro.trackingsdk;

/**
 * Limits which kinds of target ads may use. Both(0) is what getTargetRestriction returns when
 * nothing is set.
 */
public enum TargetRestriction implements Mappable {
    Both(0), InApp(1), External(2);

    private final int _value;

    TargetRestriction(final int value) {
        _value = value;
    }

}
