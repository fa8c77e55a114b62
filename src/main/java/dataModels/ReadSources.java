/*
 * Downloads the news source list and passes it to the source selection screen. doInBackground
 * joins the base URL from the setting manager with one of two file paths, chosen by
 * VariableStore's isAf_country, then flattens the JSON's top-level keys into a map. onPostExecute
 * delivers the map only when it has entries.
 */
package dataModels;

import android.app.Activity;
import android.os.AsyncTask;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

import share.ShareCalculation;
import share.VariableStore;

import views.SettingSourceSelectionListViewController;

public class ReadSources extends AsyncTask<Void, Void, String> {
	private Activity activity;
	Map<String, String> sources;

	public ReadSources(Activity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(Void... params) {
		try {
            String baseUrl = VariableStore.getInstance().getSettingManager(activity).baseUrl();
            String sourceUrl = VariableStore.getInstance().
                    isAf_country() ? "/newslives/SourceList_AF.json" : "/newslives/SourceList.json";
			String JsonResponse = ShareCalculation.readURL(baseUrl+sourceUrl, 10000);

			sources = readJson(JsonResponse);

		} catch (Exception e) {
			System.out.println(e.toString());
		}

		return null;
	}

	protected void onProgressUpdate(String... text) {

	}

	@Override
	protected void onPostExecute(String result) {
		SettingSourceSelectionListViewController sourceListActivity = (SettingSourceSelectionListViewController) activity;

		// An empty map (failed parse) or a null one (exception before readJson returned) leaves
		// the screen's current list untouched; the activity must be a
		// SettingSourceSelectionListViewController, or the cast throws.
		if (sourceListActivity != null && sources!=null && sources.size()>0)
			sourceListActivity.updateSources(sources);
	}

	/**
	 * Returns an empty map for unparseable text. If a value fails partway through, the catch sits
	 * outside the loop, so the map keeps only the keys read before it.
	 */
	private Map<String, String> readJson(String json) {
		Map<String, String> map = new HashMap<String, String>();
		try {

			JSONObject obj = new JSONObject(json);
			Iterator<?> keys = obj.keys();

			while (keys.hasNext()) {
				String key = (String) keys.next();
				String value = obj.getString(key);

				map.put(key, value);
			}
		} catch (Exception e) {
			System.out.println(e.toString());
		}

		return map;
	}

}
