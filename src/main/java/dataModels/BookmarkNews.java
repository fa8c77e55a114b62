/*
 * Serializable snapshot of a NewsTitle used for saved bookmarks: the constructor copies the fields
 * across, and getNews rebuilds a NewsTitle from them.
 */
package dataModels;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BookmarkNews implements Serializable {
    String name;
    String source;
    List tags;
    int sourceIndex;

    String titleImage;
    String shareUrl;
    String amazonUrl;
    String title;
    String abstractText;
    String body;
    String videoUrl;
    String sourceUrl;
    /**
     * Must stay in seconds, because getNews multiplies it by 1000 and Bookmarks sorts by it.
     */
    long time;
    // news time (time stamp)
    int Rank;

    /**
     * The no-argument form leaves every field at its default except tags, which starts as an empty
     * list.
     */
    public BookmarkNews(){
        tags=new ArrayList();
    }

    public BookmarkNews(NewsTitle newsTitle){
        name = newsTitle.name;
        source = newsTitle.source;
        // The tags list is shared by reference with the NewsTitle, not copied.
        tags = newsTitle.tags;
        titleImage = newsTitle.imageURL;
        sourceIndex = newsTitle.sourceNumber;
        sourceUrl=newsTitle.websiteURL;
        shareUrl=newsTitle.shareURL;
        amazonUrl = newsTitle.amazonURL;
        title=newsTitle.title;
        abstractText = newsTitle.abstractText;
        body = newsTitle.body;
        videoUrl = newsTitle.videoUrl;
        time = newsTitle.time;
        Rank=newsTitle.Rank;
    }
    public NewsTitle getNews(){
        NewsTitle newsTitle=new NewsTitle();
        newsTitle.name = name;
        newsTitle.source = source;
        newsTitle.tags = tags;
        newsTitle.imageURL = titleImage;
        newsTitle.sourceNumber = sourceIndex;
        newsTitle.websiteURL=sourceUrl;
        newsTitle.shareURL=shareUrl;
        newsTitle.amazonURL = amazonUrl;
        newsTitle.title=title;
        newsTitle.abstractText = abstractText;
        newsTitle.body = body;
        newsTitle.videoUrl = videoUrl;
        newsTitle.time = time;
        // time holds seconds, so it is scaled to milliseconds for Date; for example, 1500 becomes
        // 1500000 ms after the epoch.
        newsTitle.dateOfNews=new Date(time*1000);
        newsTitle.Rank=Rank;

        return newsTitle;
    }
}
