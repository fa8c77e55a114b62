/*
 * Changes an item's view or like counter through ItemService off the UI thread. The enum chosen at
 * construction selects the service call, and the increase flag is passed straight through to it.
 */
package dataModels.backGroundCalls;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import co.valvirel.dakke.client.Service.ItemService;

public class AwsIncreaseCounter extends AsyncTask<Void, Void, Boolean> {

    String itemName;
    counterType type;
    Context context = null;
    boolean increase;
    /**
     * Stays -1 until a service call returns, so it is still -1 when the call throws or no counter
     * branch runs.
     */
    int result = -1;

    public AwsIncreaseCounter(String itemName, counterType type, boolean increase, Context context) {
        this.itemName = itemName;
        this.type = type;
        this.context = context;
        this.increase = increase;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            ItemService service = new ItemService(context);
            if (type == counterType.viewCounter)
            {
                result = service.changeViewCount(itemName, increase);
            } else if (type == counterType.likeCounter) {
                result = service.changeLikeCount(itemName, increase);
            }

        } catch(Exception e) {
            // Any service exception makes the task's result false; otherwise it returns true
            // whether or not a counter branch ran.
            return false;
        }
        return true;
    }

    protected void onPostExecute(String result) {
        // The parameter shadows the int field result, so the toast shows the string passed in
        // rather than the counter value.
        Toast.makeText(context, "item " + this.itemName + " : " + result, Toast.LENGTH_SHORT).show();
    }

    protected void onProgressUpdate(String... values) {

    }

    public enum counterType {
        viewCounter,
        likeCounter
    }
}
