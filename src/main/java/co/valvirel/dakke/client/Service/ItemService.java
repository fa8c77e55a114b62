/*
 * Changes an item's view or like count on the remote service and returns the updated number. Each
 * method builds a request naming the action, the item id and increase or decrease, sends it
 * through the gateway client that VariableStore provides for the held context, and parses the
 * response data.
 */
package co.valvirel.dakke.client.Service;

import android.content.Context;

import co.valvirel.dakke.client.model.IncrementCountRequest;
import co.valvirel.dakke.client.model.Response;

import share.VariableStore;

public class ItemService {

    Context context = null;
    public ItemService(Context context){
        this.context = context;
    }

    public int changeViewCount(String id, boolean increase){

        IncrementCountRequest request = new IncrementCountRequest();
        request.setAction("viewCount");
        request.setItemName(id);

        if(increase)
            request.setType("increase");
        else
            request.setType("decrease");

        // Synchronous call: the response comes back as the return value, not through a callback.
        Response result = VariableStore.getGatewayClient(context).updatePost(request);

        if(result == null || result.getSuccess() == null)
            return -1;

        // Throws NumberFormatException when the data is null or not an integer string.
        return Integer.parseInt(result.getData());
    }

    public int changeLikeCount(String id, boolean increase){

        IncrementCountRequest request = new IncrementCountRequest();
        request.setAction("likeCount");
        request.setItemName(id);

        if(increase)
            request.setType("increase");
        else
            request.setType("decrease");

        Response result = VariableStore.getGatewayClient(context).updatePost(request);
        if(result == null || result.getSuccess() == null)
            return -1;

        return Integer.parseInt(result.getData());
    }
}
