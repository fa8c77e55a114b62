package com.dordetro.trackingsdk;

/**
 * Each constant has a fixed numeric code. Install tags the first-run event and Custom tags each
 * open event.
 */
public enum ActionType implements Mappable{
    Custom(1),
    View(2),
    Forward(3),
    Install(4),
    Purchase(5);

    private final int _value;
    ActionType(int value) {
        _value = value;
    }
}
