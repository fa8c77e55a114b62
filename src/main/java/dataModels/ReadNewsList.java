/*
 * Loads one page of news for a fragment that must be a NewsListFragment. onPreExecute builds the
 * request URL on the main thread, doInBackground fetches and parses it, and onPostExecute passes
 * the list on unless the fragment is flagged destroyed. GetQuery and ParsJsonNews are static, and
 * GetUrlBase is also used by ReadAds.
 */
package dataModels;

import android.content.Context;
import android.os.AsyncTask;

import android.support.v4.app.Fragment;
import android.util.Base64;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import share.ShareCalculation;
import share.VariableStore;

import views.NewsListFragment;

public class ReadNewsList extends AsyncTask<Void, Void, String> {
	List<NewsTitle> newsList; 
	Fragment fragment = null ; 
	int pageCount ; 
	String tag,query; 
	String source; 
	boolean isLatest; 
	String country; 
	
	public  ReadNewsList(Fragment fragment,int pageCount,String tag,String source,boolean isLatest,String country ) {
		this.fragment = fragment  ;
		this.pageCount = pageCount; 
		this.tag = tag; 
		this.source  = source; 
		this.isLatest = isLatest; 
		this.country = country; 
	}

	@Override 
	protected void onPreExecute()    
	{
		// query must exist before doInBackground, which reads it.
		query =  GetQuery(this.fragment.getContext(), this.tag, this.source, this.pageCount, this.isLatest, this.country) ; 
	    super.onPreExecute(); 
	}

	@Override     
	protected String doInBackground(Void... voids)
	{
		try {
			String json = ShareCalculation.readURL(query,10000);
			newsList = ReadNewsList.ParsJsonNews(this.fragment.getContext(),json);
		} catch (Exception e) {
			System.out.println(e.toString()); 
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result)
	{
		NewsListFragment newsListFragment = (NewsListFragment)this.fragment ; 
		// newsList is still null if fetching failed, and updateList then receives that null.
		if (newsListFragment != null &&  !newsListFragment.isDestroyed){
			newsListFragment.updateList(newsList);
		}

	}

	/**
	 * Items flagged isInternalAd are left out; a parse error returns the items read before it.
	 */
	public static   List<NewsTitle> ParsJsonNews(Context context,String jsonText){
		List<NewsTitle> res = new ArrayList<NewsTitle>(); 
		try{
			JSONObject root = new JSONObject(jsonText); 
			JSONArray items = root.getJSONArray("items");
			for (int i = 0 ; i < items.length() ; i++){
				
				NewsTitle news = new NewsTitle(items.getJSONObject(i)); 
				if (!news.isInternalAd){
                    res.add(news);
                }
			}
		}catch(Exception ex){
			System.out.println(ex.toString()); 
		}
		return res ; 
	}
	
	/**
	 * Applies SettingManager.route to a fixed host; both the news and ads paths are appended to
	 * the result.
	 */
	public static String GetUrlBase(){
		return SettingManager.route("https://api.newsapp.example") ; 
	}
	
	public static String GetQuery(Context context,String tag, String source, int pageCount,boolean isLatest,String country){
		String query = "" ; 
		try {
			String encoded ;
			String deselected ; 
			// Three fixed tag values are cleared, so they fall back to the source or tag=-1 and
			// also let not_tag apply.
			if (tag != null && ( tag.matches("\u062c\u062f\u06cc\u062f\u062a\u0631\u06cc\u0646") || tag.matches("\u0645\u0647\u0645\u062a\u0631\u06cc\u0646") || tag.matches("\u067e\u06cc\u0634\u062e\u0648\u0627\u0646") ))
				tag = "" ; 
			
			query = GetUrlBase()+"/v1.0/news/" ;
			// tag wins over source when both are set. The value is Base64 of its UTF-8 bytes with
			// line breaks removed, then URL-encoded, e.g. "ab" becomes YWI= and then YWI%3D.
			if (tag != null && tag.length() >0){
				byte[] encodeBytes = tag.getBytes("UTF-8");
				encoded = Base64.encodeToString(encodeBytes,Base64.DEFAULT);
				if (encoded.endsWith("\n")) 
					encoded = encoded.replace("\n", ""); 
				
				query +="?tag="+URLEncoder.encode(encoded, "UTF-8") ; 
			}else if (source != null && source.length() > 0){
				byte[] encodeBytes = source.getBytes("UTF-8");
				encoded = Base64.encodeToString(encodeBytes,Base64.DEFAULT);
				if (encoded.endsWith("\n")) 
					encoded = encoded.replace("\n", ""); 
				query +="?source="+URLEncoder.encode(encoded, "UTF-8") ; 
			}else{
				query += "?tag=-1"; 
			}
			
			// Deselected sources are excluded only when no source was requested, using the af_
			// controllers when isAf_country is set.
			if (source == null || source.length() == 0){
                deselected =  VariableStore.getInstance().isAf_country() ? VariableStore.getInstance().getAf_sourceSelectionController().deselectedList64Bit() :
                        VariableStore.getInstance().getSourceSelectionController().deselectedList64Bit() ;
				if (!deselected.matches(""))
					query += "&not_source="+URLEncoder.encode(deselected, "UTF-8") ; 
			}
			
			// Deselected topics apply only when tag is empty, including after the clearing above.
			if (tag == null || tag.length() == 0){
                deselected =  VariableStore.getInstance().isAf_country() ? VariableStore.getInstance().getAf_topicSelectionController().deselectedList64Bit() :
                        VariableStore.getInstance().getTopicSelectionController().deselectedList64Bit() ;
				if (!deselected.matches(""))
					query += "&not_tag="+URLEncoder.encode(deselected, "UTF-8") ; 
			}
			// Pages are ten items wide, e.g. pageCount 2 requests start=20.
			query += "&start="+Integer.toString(pageCount*10) ; 
			query += "&count="+Integer.toString(10) ;
			
			if (isLatest)
				query +="&order=time"; 
			else
				query +="&order=important" ; 
			
			if (country != null && !country.matches(""))
				query +="&country="+country ; 
			
			query+="&platfrom="+"android" ; 
			// rand counts whole 300000 ms spans, so it stays the same for five minutes and then
			// changes.
			query+="&rand="+Integer.toString((int) (System.currentTimeMillis()/(1000*60*5))) ; 
			
			
			
		} catch (Exception e) {
			System.out.println(e.toString()); 
		}
		
		// On an exception the partly built query, possibly empty, is returned.
		return query ;   
	}

}
