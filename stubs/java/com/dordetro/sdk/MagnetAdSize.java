/* Stand-in for the Magnet ad SDK's MagnetAdSize (com.dordetro.sdk, not served by the package
 * registry): the fixed ad size the app asks for. */
package com.dordetro.sdk;

public enum MagnetAdSize {
    SIZE_MEDIUM_RECTANGLE
}
