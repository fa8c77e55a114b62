/* Stand-in for the Magnet ad SDK's MagnetAdSize (com.dordetro.sdk, not served by the package
 * registry): the fixed ad size the app asks for, in dp. */
package com.dordetro.sdk;

public enum MagnetAdSize {
    SIZE_MEDIUM_RECTANGLE(300, 250);

    private final int width;
    private final int height;

    MagnetAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
