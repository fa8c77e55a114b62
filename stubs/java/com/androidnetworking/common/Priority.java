/* Stand-in for Fast Android Networking's com.androidnetworking.common.Priority (not served by the
 * package registry): the request priorities this app passes. Higher runs first when requests queue. */
package com.androidnetworking.common;

public enum Priority {
    LOW,
    MEDIUM,
    HIGH
}
