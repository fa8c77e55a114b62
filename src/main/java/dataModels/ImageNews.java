package dataModels;

/**
 * Image link with its description and size. length and width stay 0 when a string is empty or not
 * a number.
 */
public class ImageNews {
    public String url;
    public String description;
    public int length;
    public int width;

    /**
     * Arguments come as width first, then length.
     */
    public ImageNews(String url, String description, int width, int length) {
        this.url=url;
        this.description=description;
        this.length=length;
        this.width=width;
    }
    public ImageNews(String url, String description, String width, String length) {
        this.url=url;
        this.description=description;
        if(length != "") {
            try {
                this.length = Integer.parseInt(length);
            } catch (Exception e){

            }
        }
        if(width != "") {
            try {
                this.width = Integer.parseInt(width);
            } catch (Exception e){
            }
        }
    }
}
