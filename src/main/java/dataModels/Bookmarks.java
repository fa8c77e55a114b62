/*
 * Keeps bookmarked news in a map keyed by NewsTitle.name and mirrors it to the app's private file
 * BookmarksFile using Java serialization. The constructor loads the file once. Adding or removing
 * a bookmark changes the map and rewrites the whole file. getList returns the stored items newest
 * first.
 */
package dataModels;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Bookmarks {
    private Context context;
    Map<String,BookmarkNews> bookmarks;
    String fileName="BookmarksFile";
    public Bookmarks(Context c){
        context = c;
        // Starts empty, so a missing or unreadable file, as on first run, still leaves a usable
        // map; the exception is swallowed.
        bookmarks=new HashMap();
        try (FileInputStream fis = c.openFileInput(fileName)) {
            ObjectInputStream ois = new ObjectInputStream(fis);
            bookmarks = (HashMap) ois.readObject();
            ois.close();
        } catch (Exception e) {
        }
    }
    public boolean isBookMark(String name){
        return bookmarks.containsKey(name);
    }
    public void addBookMark(NewsTitle title){
        title.isBookMarked=true;
        // Adding under a name that is already stored replaces the earlier entry.
        bookmarks.put(title.name,new BookmarkNews(title));
        save();
    }

    public void removeBookMark(NewsTitle title, Context c){
        if (bookmarks.containsKey(title.name)){
            Iterator it = bookmarks.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry pairs = (Map.Entry)it.next();
                String key=(String)pairs.getKey();
                if(key.equals(title.name))
                    it.remove();
            }
        }
        // The flag is cleared and the file rewritten even when the name was not bookmarked.
        title.isBookMarked=false;
        save();
    }

    private void save(){
        try (FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE)) {
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(bookmarks);
            oos.close();
        } catch (Exception e) {
        }
    }

    public List<BookmarkNews> getList(){
        List<BookmarkNews> list = new ArrayList<BookmarkNews>(bookmarks.values());

        Collections.sort(list, new Comparator<BookmarkNews>() {
            @Override
            public int compare(BookmarkNews b1, BookmarkNews b2) {
                // Sorts by descending time: for times 200 and 100, compare returns 100 - 200 =
                // -100, which places the newer item first.
                return (int)(b2.time-b1.time);
            }
        });
        return list;
    }
}
