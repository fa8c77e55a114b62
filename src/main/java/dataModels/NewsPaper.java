/*
 * Plain holder for a newspaper's name, category, link address and size.
 */
package dataModels;

public class NewsPaper {
    public String name;
    public String category;
    public String url;
    public int width;
    public int height;
}
