package com.dordetro.trackingsdk;

/**
 * Empty marker interface implemented by the SDK's integer-coded enums.
 */
public interface Mappable{

}
