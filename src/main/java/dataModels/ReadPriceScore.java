/*
 * Loads price categories and an optional ad-price map in the background and hands both to a
 * PriceViewController. doInBackground takes price JSON text from the setting manager and turns it,
 * through readPriceListJson, into a map from display category name to a list of PriceScore. It
 * then fetches ad JSON and flattens its top-level keys with readPriceAdJson. onPostExecute passes
 * both maps on unless the view is flagged as destroyed; adPrice stays null when the ad fetch
 * returned null or something threw earlier.
 */
package dataModels;

import android.os.AsyncTask;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import share.ShareCalculation;
import share.VariableStore;

import views.PriceViewController;

public class ReadPriceScore extends AsyncTask<Void, Void, String> {
    Fragment fragment = null;

    HashMap<String, List> priceList;
    HashMap<String, String> adPrice;

    public ReadPriceScore(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(Void... params) {

        // Set before the try, so a failure before the parse leaves an empty map.
        priceList = new HashMap<String, List>();

        try {
            String priceString = VariableStore.getInstance().getSettingManager(fragment.getActivity()).priceData();

            priceList = readPriceListJson(priceString);

            // An exception in the ad fetch still keeps the prices parsed above.
            String adUrl = SettingManager.route("http://www.newsapp.example/newslives/PriceAd.json");
            String adPriceString = ShareCalculation.readURL(adUrl, 1000);

            if(adPriceString!=null) {
                adPrice = readPriceAdJson(adPriceString);
            }

        } catch (Exception e) {
            System.out.println(e.toString());
        }

        return null;
    }

    protected void onProgressUpdate(String... text) {
    }

    @Override
    protected void onPostExecute(String result) {
        PriceViewController priceView = (PriceViewController) fragment;

        // Nothing is delivered once the view has set isDistroyed.
        if (priceView != null && !priceView.isDistroyed && priceList != null)
            priceView.updateList(priceList, adPrice);
    }

    /**
     * Returns an empty map for null or empty input or for unparseable JSON. Otherwise it copies
     * each top-level key with its string value, skipping any entry that cannot be read as a
     * string.
     */
    public static HashMap<String, String> readPriceAdJson(String json) {

        HashMap<String, String> adPriceList = new HashMap<String, String>();
        // matches("") is true only for the empty string.
        if(json!=null && !json.matches("")) {
            try {
                JSONObject obj = new JSONObject(json);
                // Iterate over the top level keys
                Iterator<?> keys = obj.keys();

                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    try {
                        String value = obj.getString(key);
                        adPriceList.put(key, value);
                    } catch (JSONException e) {
                        // Skip entries that can't be read
                    }
                }
            } catch (Exception e) {
                System.out.println(e.toString());
            }
        }

        return adPriceList;
    }

    /**
     * Expects an array of category objects, each with name and items; each element of items wraps
     * its fields in an "item" object. The first error stops parsing and returns the categories
     * finished so far. A category is stored only after all its items parse, so the one in progress
     * is lost. Two categories with the same display name keep only the later one.
     */
    public static HashMap<String, List> readPriceListJson(String jsArray) {
        HashMap<String, List> priceList = new HashMap<String, List>();

        try {
            JSONArray priceCatArray = new JSONArray(jsArray);

            for(int j=0;j<priceCatArray.length();j++){
                JSONObject priceListObject = priceCatArray.getJSONObject(j);

                //updating category name
                String priceCatName = priceListObject.getString("name");

                // The display label, not the raw name, becomes the map key.
                priceCatName = updateCategoryName(priceCatName);

                //add child items
                List list = new ArrayList<PriceScore>();

                JSONArray priceItemsListObject = priceListObject.getJSONArray("items");

                for(int i=0;i<priceItemsListObject.length();i++){
                    JSONObject priceItemsObject = priceItemsListObject.getJSONObject(i);
                    JSONObject priceItemObject = priceItemsObject.getJSONObject("item");

                    PriceScore item = new PriceScore();
                    item.percent = priceItemObject.getString("percent");

                    item.price = priceItemObject.getString("price");
                    item.price = ShareCalculation.updateInputStringNumber(item.price);

                    String trand = priceItemObject.getString("trand");
                    // The trend is read from the "trand" key and compared case-insensitively on
                    // the whole text: "DOWN" gives Down, "Up" gives Up, and anything else,
                    // including empty text, gives NoChange.
                    if(trand.toLowerCase().matches("down")){
                        item.trend = PriceTrend.Down;
                    } else if(trand.toLowerCase().matches("up")){
                        item.trend = PriceTrend.Up;
                    } else {
                        item.trend = PriceTrend.NoChange;
                    }

                    item.name = priceItemObject.getString("name");
                    item.unit = priceItemObject.getString("unit");

                    list.add(item);
                }

                priceList.put(priceCatName, list);
            }
        } catch (Exception e) {

        }

        return priceList;

    }


    /**
     * Maps known category keys to fixed display labels; these patterns have no special characters,
     * so each acts as an exact match. Unknown names come back unchanged.
     */
    private static String updateCategoryName(String categoryName) {

        if(categoryName.matches("gold")) return "طلا و سکه";
        if(categoryName.matches("CarPrice")) return "خودرو";
        if(categoryName.matches("dollar")) return "ارز";
        if(categoryName.matches("MobilePrice")) return "تکنولوژی";
        if(categoryName.matches("StockExchange")) return "بازار";

        return categoryName;

    }
}
