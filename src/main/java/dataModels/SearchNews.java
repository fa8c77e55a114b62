/*
 * onPreExecute builds the search URL, with the keyword Base64-encoded and then URL-encoded.
 * doInBackground fetches the JSON and turns each element of its items array into a NewsTitle.
 * onPostExecute passes the list to the SearchViewController if that activity is not finishing.
 */
package dataModels;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Base64;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import share.ShareCalculation;

import views.SearchViewController;

/**
 * Searches news by keyword, ten results per page, with pageCount as the page index.
 */
public class SearchNews extends AsyncTask<Void, Void, String> {
    Activity activity = null;
    String keyword;
    String query;


    int pageCount;

    List<NewsTitle> newsList;

    public SearchNews(Activity activity, String keyword, int pageCount) {
        this.activity = activity; this.keyword = keyword;
        this.pageCount = pageCount;
    }

    @Override
    protected void onPreExecute() {
        try {
            String encoded = Base64.encodeToString(keyword.getBytes("UTF-8"), Base64.DEFAULT);

            // Runs only when the encoding ends in a newline; replace then removes every newline,
            // including line breaks inside a long encoded keyword.
            if(encoded.endsWith("\n")) {
                encoded = encoded.replace("\n", "");
            }

            this.query = ReadNewsList.GetUrlBase() + "/v1.0/news/?";
            // URL-encoding is needed because Base64 output can contain +, / and =, which have
            // special meaning in a query string.
            this.query += "q="+URLEncoder.encode(encoded, "UTF-8");
            // Page offset: pageCount 2 gives start=20, meaning results 20 to 29.
            this.query += "&start="+Integer.toString(pageCount*10);
            this.query += "&count="+Integer.toString(10);
            this.query += "&search_encoded="+Integer.toString(1);
            this.query += "&platform=android";
        } catch (Exception e) {
            System.out.println(e.toString());
        }

        super.onPreExecute();
    }

    @Override
    protected String doInBackground(Void... params) {

        // Created before the try, so onPostExecute gets an empty list rather than null on failure.
        newsList = new ArrayList<NewsTitle>();

        try {
            String json = ShareCalculation.readURL(this.query, 4000);
            jsonRead(json);

        } catch (Exception e) {
            System.out.println(e.toString());
        }

        return null;
    }

    public void jsonRead(String json) throws Exception {
        // Replaces the list; if a later item throws, the items added before it are kept.
        newsList = new ArrayList<NewsTitle>();
        JSONObject mainResult = new JSONObject(json);
        JSONArray items = mainResult.getJSONArray("items");

        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);

            NewsTitle news = new NewsTitle(item);
            newsList.add(news);
        }
    }

    @Override
    protected void onPostExecute(String result) {
        SearchViewController searchActivity = (SearchViewController) activity;
        // The activity must be a SearchViewController; results are dropped once it is finishing.
        if (searchActivity != null && !searchActivity.isFinishing())
            searchActivity.updateList(newsList);
    }
}
