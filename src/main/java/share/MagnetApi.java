package share;

/**
 * Ad unit codes for the native ads, one per place in the app: the list tag (or "inside" for the
 * news page) and the row position.
 */
public class MagnetApi {

    public static String getMagnetCode(String tag, int position) {
        return "YOUR_MAGNET_AD_UNIT_" + tag + "_" + position;
    }
}
