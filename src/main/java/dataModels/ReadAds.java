/*
 * Fetches the ads list in the background and turns each JSON ad into a NewsTitle flagged as an
 * internal app-store ad. It then hands the resulting map from ads key to ad list to VariableStore
 * in onPostExecute, which AsyncTask runs on the main thread.
 */
package dataModels;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import share.ShareCalculation;
import share.VariableStore;

public class ReadAds extends AsyncTask<Void, Void, String>{
	
	/**
	 * Written by doInBackground and read by onPostExecute; it stays null when the fetch throws,
	 * and that null is what gets stored.
	 */
	Map<String,List<NewsTitle>> adMap ;
	
	@Override 
	protected void onPreExecute()    
	{
	    super.onPreExecute(); 
	}

	@Override     
	protected String doInBackground(Void... voids)
	{
		try {
			adMap = ReadAds.readJsonAd(ShareCalculation.readURL(ReadNewsList.GetUrlBase()+"/v1.0/news_get_ads/",10000));
		} catch (Exception e) {
			System.out.println(e.toString()); 
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result)
	{
		VariableStore.getInstance().setAdMap(adMap); 
	}
	
	/**
	 * The status must be "ok" in any letter case, or the map comes back empty. An exception
	 * partway through keeps the keys already added but drops the list of the key being read.
	 */
	public static  Map<String,List<NewsTitle>> readJsonAd(String jsonText){
		Map<String,List<NewsTitle>> adMap = new HashMap<String,List<NewsTitle>>();
		List<NewsTitle> adList ;
		try{
			JSONObject root = new JSONObject(jsonText); 
			String status = root.getString("status");
			if (status != null && status.toLowerCase().matches("ok")){
				JSONObject ads = root.getJSONObject("ads"); 
				Iterator<String> keys = ads.keys();
				while( keys.hasNext() ) {
				    adList = new ArrayList<NewsTitle>();
					String key = keys.next();
					JSONArray newsArray = ads.getJSONArray(key); 
					for (int i = 0 ; i < newsArray.length(); i++){
						NewsTitle newsTitle = new NewsTitle(newsArray.getJSONObject(i)); 
						// Ads without tags get one fixed tag, and an empty source gets a fixed
						// name.
						if (newsTitle.tags.size()==0)
							newsTitle.tags.add("\u062a\u0628\u0644\u06cc\u063a\u0627\u062a"); 
						if (newsTitle.source == null || newsTitle.source.matches(""))
							newsTitle.source = "\u0646\u0627\u0634\u0631" ; 
						// Every ad gets rank 4, and both link fields point at bitlyWebsiteURL.
						newsTitle.Rank=4 ; 
						newsTitle.websiteURL = newsTitle.bitlyWebsiteURL;
						newsTitle.amazonURL = newsTitle.bitlyWebsiteURL;
						newsTitle.isInternalAd = true ; 
						newsTitle.isAppStoreLink = true ;
						adList.add(newsTitle);
					}
					adMap.put(key, adList);
				}
			}
		}catch(Exception ex){
			System.out.println(ex.toString()); 
		}
		return adMap; 
	}



}
