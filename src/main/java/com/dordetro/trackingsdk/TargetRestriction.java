package com.dordetro.trackingsdk;

/**
 * Targeting scopes with integer codes; MagnetSettings reports Both when unset.
 */
public enum TargetRestriction implements Mappable {
    Both(0),
    InApp(1),
    External(2);

    private final int _value;

    private TargetRestriction(int Value) {
        this._value = Value;
    }
}
