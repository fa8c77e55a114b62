package generals;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import share.VariableStore;

/**
 * Returns a placeholder drawable at once and fills it after the download finishes, then
 * invalidates the container so the text is redrawn.
 */
public class URLImageParser implements Html.ImageGetter {
    Context context;
    View container;

    /*** Construct the URLImageParser which will execute AsyncTask and refresh the container
     * @param container the view to refresh once an image is loaded
     * @param context the context
     */
    public URLImageParser(View container, Context context) {
        this.context = context;
        this.container = container;
    }

    @Override
    public Drawable getDrawable(String source) {
        URLDrawable urlDrawable = new URLDrawable();

        // The task fills this same placeholder object that getDrawable returns.
        ImageGetterAsyncTask asyncTask = new ImageGetterAsyncTask( urlDrawable);

        asyncTask.execute(source);

        // return reference to URLDrawable which will asynchronously load the image specified in the src tag
        return urlDrawable;
    }

    /***
     * Async task to download the image in a separate thread and after downloading refresh the container
     * to reflect the changes
     */


    public class ImageGetterAsyncTask extends AsyncTask<String, Void, Drawable> {
        URLDrawable urlDrawable;
        public ImageGetterAsyncTask(URLDrawable urlDrawable) {
            this.urlDrawable = urlDrawable;
        }
        @Override
        protected Drawable doInBackground(String... params) {
            String source = params[0];
            return fetchDrawable(source);
        }
        @Override
        protected void onPostExecute(Drawable result) {
            // set the bounds from the screen width
            Point point = VariableStore.getInstance().getScreenSize();
                // Bounds are the screen width minus 20 pixels by a fixed 550 height, whatever the
                // image's aspect ratio. A 1080-wide screen gives 1060 by 550.
                urlDrawable.setBounds(0, 0, 0 + point.x - 20, 550);

            // change the reference of the current drawable to the result from the HTTP call
            urlDrawable.drawable = result;
            // redraw the image by invalidating the container
            container.invalidate();
        }
        public Drawable fetchDrawable(String urlString) {
            try {
                InputStream is = fetch(urlString);
                // Any failure, including an undecodable stream that yields no drawable, returns
                // null instead of throwing.
                Drawable drawable = Drawable.createFromStream(is, "src");
                is.close();
                Point point = VariableStore.getInstance().getScreenSize();

                drawable.setBounds(0, 0, point.x + 0 - 20, 550);

                return drawable;
            } catch (Exception e) {

                return null;
            }
        }
        private InputStream fetch(String urlString) throws IOException {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpGet request = new HttpGet(urlString);
            HttpResponse response = httpClient.execute(request);
            // The response stream is handed back open to the caller.
            return response.getEntity().getContent();
        }
    }
}
