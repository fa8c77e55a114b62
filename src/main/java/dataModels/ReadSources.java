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

/**
 * Loads the news source list and passes it to SettingSourceSelectionListViewController.
 */
public class ReadSources extends AsyncTask<Void, Void, String> {
	private Activity activity;
	Map<String, String> aMap;

	public ReadSources(Activity adapter) {
		this.activity = adapter;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(Void... arg0) {
		try {
            String baseUrl = VariableStore.getInstance().getSettingManager(activity).baseUrl();
            // The country flag picks one of two list files under the same base URL.
            String sourceUrl = VariableStore.getInstance().
                    isAf_country() ? "/newslives/SourceList_AF.json" : "/newslives/SourceList.json";
			String JsonResponse = ShareCalculation.readURL(baseUrl+sourceUrl, 10000);

			aMap = readJson(JsonResponse);

		} catch (Exception e) {
			System.out.println(e.toString());
		}

		return null;
	}

	protected void onProgressUpdate(String... text) {

	}

	@Override
	protected void onPostExecute(String execuit) {
		SettingSourceSelectionListViewController fragment = (SettingSourceSelectionListViewController) activity;

		// An empty or failed result leaves the current list untouched.
		if (fragment != null && aMap!=null && aMap.size()>0)
			fragment.updateSources(aMap);
	}

	private Map<String, String> readJson(String json) {
		Map<String, String> map = new HashMap<String, String>();
		try {

			JSONObject obj = new JSONObject(json);
			Iterator<?> keys = obj.keys();

			while (keys.hasNext()) {
				String key = (String) keys.next();
				// One unreadable value ends the loop; the entries read so far are still returned.
				String value = obj.getString(key);

				map.put(key, value);
			}
		} catch (Exception e) {
			System.out.println(e.toString());
		}

		return map;
	}

}
