package co.valvirel.dakke.client.model;

/**
 * Body of the gateway's /update call: which counter (action) of which item to raise or lower
 * (type).
 */
public class IncrementCountRequest {

    private String action;
    private String itemName;
    private String type;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
