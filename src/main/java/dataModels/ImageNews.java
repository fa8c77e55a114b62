package dataModels;

/**
 * Image link with its description and size. height and width stay 0 when a string is empty or not
 * a number.
 */
public class ImageNews {
    public String url;
    public String description;
    public int height;
    public int width;

    /**
     * Arguments come as width first, then height.
     */
    public ImageNews(String url, String description, int width, int height) {
        this.url=url;
        this.description=description;
        this.height=height;
        this.width=width;
    }
    public ImageNews(String url, String description, String width, String height) {
        this.url=url;
        this.description=description;
        if(height != "") {
            try {
                this.height = Integer.parseInt(height);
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
