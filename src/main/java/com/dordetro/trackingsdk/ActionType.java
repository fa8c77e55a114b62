/*
 * Action kinds for tracking events, each tied to a fixed integer code.
 */
package com.dordetro.trackingsdk;

public enum ActionType implements Mappable {
    Custom(1),
    View(2),
    Forward(3),
    Install(4),
    Purchase(5);

    private final int _value;

    private ActionType(int Value) {
        this._value = Value;
    }
}
