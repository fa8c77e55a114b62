/*
 * Loads a bitmap from a URL off the UI thread and shows it center-cropped in the given ImageView.
 * Bitmaps go into the shared memory cache from VariableStore, keyed by the URL string, so a URL
 * already in the cache is served without another download.
 */
package generals;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import share.VariableStore;

public class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
    ImageView bmImage;

    public DownloadImageTask(ImageView bmImage) {
        this.bmImage = bmImage;
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        // Only the first URL passed to execute is used.
        String urlDisplay = urls[0];

        if (getBitmapFromMemCache(urlDisplay) != null)
            return getBitmapFromMemCache(urlDisplay);
        Bitmap bitmap = null;
        try {
            URL url = new URL(urlDisplay);
            URLConnection connection = url.openConnection();
            connection.setUseCaches(true);
            InputStream in = (InputStream) connection.getContent();
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (Exception e) {
            // On any load error the task yields null, and onPostExecute then sets a null bitmap on
            // the view.
            return null;
        }
        addBitmapToMemoryCache(urlDisplay, bitmap);
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        bmImage.setImageBitmap(result);

        bmImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

    }

    private int dpToPx(int dp) {
        float density = VariableStore.getInstance().getDensity();
        return Math.round(dp * density);
    }

    private void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        // The put happens only when no entry exists for this URL, so a bitmap already cached by
        // another task is kept.
        if (getBitmapFromMemCache(key) == null) {
            VariableStore.getMemoryCache().put(key, bitmap);
        }
    }

    private Bitmap getBitmapFromMemCache(String key) {
        return VariableStore.getMemoryCache().get(key);
    }
}
