/*
 * Fetches a single news item by id as JSON in the background and asks the root activity to open
 * it. onPreExecute builds the request URL from the id, doInBackground fetches it and parses it
 * into the news field, and onPostExecute opens the item only when parsing produced one, so a
 * failed fetch does nothing visible.
 */
package dataModels;

import android.app.Activity;
import android.os.AsyncTask;

import org.json.JSONObject;

import share.ShareCalculation;

import views.RootViewController;

public class ReadOneNewsTitle extends AsyncTask<Void, Void, String> {
    Activity activity = null;
    NewsTitle news;

    String newsId;
    String query;

    public ReadOneNewsTitle(Activity activity, String newsId) {
        this.activity = activity;
        this.newsId = newsId;
    }

    @Override
    protected void onPreExecute() {
        this.query = ReadNewsList.GetUrlBase() + "/v1.0/news_item/" + this.newsId;
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(Void... params) {


        try {
            String json = ShareCalculation.readURL(this.query, 0);
            jsonRead(json);

        } catch (Exception e) {
            System.out.println(e.toString());
        }

        return null;
    }

    public void jsonRead(String json) throws Exception {
        JSONObject item = new JSONObject(json);

        // If the constructor throws, news stays null and onPostExecute skips opening.
        news = new NewsTitle(item);
        // The name is set to the requested id, whatever the JSON holds.
        news.name = newsId;
    }



    @Override
    protected void onPostExecute(String result) {
        // The activity must be a RootViewController; the cast throws otherwise.
        RootViewController rootActivity = (RootViewController) activity;
        if (rootActivity != null && news != null)
            rootActivity.openNews(news);
    }
}
