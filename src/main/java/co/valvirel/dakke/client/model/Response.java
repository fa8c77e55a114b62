package co.valvirel.dakke.client.model;

/**
 * Reply of the gateway's /update call. data holds the new count as text.
 */
public class Response {

    private String success;
    private String data;

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
