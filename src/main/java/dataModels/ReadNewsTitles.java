/*
 * Background task that fetches one page of news XML through the setting manager, turns each "item"
 * element into a NewsTitle, and hands the list to the fragment on the UI thread. doInBackground
 * creates newsList, gets the XML text for pageCount and runs xmlRead, which appends to that list.
 * onPostExecute then passes the same list to updateList unless the fragment reports it is
 * destroyed. Errors are printed and swallowed, so a failed fetch gives an empty or partial list
 * rather than an error. unzipString is a separate static helper that inflates Base64-encoded zlib
 * data into text.
 */
package dataModels;

import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.zip.InflaterInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import share.ShareCalculation;
import share.VariableStore;

import views.NewsListFragment;

/**
 * Background task that reads the news list for the given page count and hands the entries to a
 * NewsListFragment once it finishes.
 */
public class ReadNewsTitles extends AsyncTask<Void, Void, String> {
    /**
     * Used twice: to reach the activity for settings in the background step, and as the receiver
     * of the finished list.
     */
    Fragment fragment = null;
    int pageCount;

    /**
     * Filled during doInBackground and read in onPostExecute, which AsyncTask runs only after
     * doInBackground has returned.
     */
    List<NewsTitle> newsList;

    public ReadNewsTitles(Fragment fragment, int pageCount) {
        this.fragment = fragment;
        this.pageCount = pageCount;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(Void... params) {
        // Created before the try, so onPostExecute gets an empty list rather than null when the
        // fetch or parse throws.
        newsList = new ArrayList<NewsTitle>();


        try {

            // Any exception from the fetch or from xmlRead lands in the catch below, and the list
            // keeps whatever items were added before it.
            String xmlText = VariableStore.getInstance().getSettingManager(fragment.getActivity()).newsListForNumber(pageCount);

            xmlRead(xmlText);


        } catch (Exception e) {
            System.out.println(e.toString());
        }

        // The result is ignored; onPostExecute reads the newsList field instead.
        return null;
    }

    /**
     * Appends to newsList, which must already exist (doInBackground creates it). Parser setup and
     * whole-document parse errors reach the caller, while an error inside one item is caught per
     * item so the remaining items still load.
     */
    public void xmlRead(String xmlText) throws Exception {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // Do not resolve external entities from the downloaded feed
        dbf.setExpandEntityReferences(false);
        // Each feature is set inside the try because some parsers reject it; parsing then goes on
        // with only entity expansion turned off.
        try {
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException e) {
            // Feature not supported by this parser
        }
        DocumentBuilder db = dbf.newDocumentBuilder();
        InputStream inputStream = new ByteArrayInputStream(xmlText.getBytes("utf-8"));
        Document doc = db.parse(inputStream);
        // Normalizing merges adjacent text nodes, so each field's text can be read as a single
        // node.
        doc.getDocumentElement().normalize();

        // Matches item elements at any depth, in document order.
        NodeList nodeList = doc.getElementsByTagName("item");

        for (int i = 0; i < nodeList.getLength(); i++) {
            try {
                NewsTitle news = new NewsTitle();

                Node nNode = nodeList.item(i);

                if (nNode.getNodeType() == Node.ELEMENT_NODE) {

                    Element eElement = (Element) nNode;

                    news.name = ShareCalculation.getNode("Name", eElement);
                    news.websiteURL =  ShareCalculation.getNode("WebsiteURL", eElement);
                    news.bitlyWebsiteURL =  ShareCalculation.getNode("BitlyWebSiteURL", eElement);
                    news.amazonURL =  ShareCalculation.getNode("AmazonFileURL", eElement);
                    news.title =  ShareCalculation.getNode("Title", eElement);
                    news.title =  ShareCalculation.updateInputString(news.title);
                    news.abstractText =  ShareCalculation.getNode("Abstract", eElement);
                    news.abstractText =  ShareCalculation.updateInputStringInAbstract(news.abstractText);

                    // Source arrives Base64-encoded and is decoded as UTF-8; bad Base64 throws,
                    // and the catch below drops the whole item.
                    byte[] data = Base64.decode(
                             ShareCalculation.getNode("Source", eElement), Base64.DEFAULT);
                    String text = new String(data, "UTF-8");
                    news.source = text;

                    news.imageURL =  ShareCalculation.getNode("TitleImage", eElement);
                    String time =  ShareCalculation.getNode("Time", eElement);
                    // Long.parseLong throws on an empty or non-numeric Time, which also drops the
                    // item.
                    news.time = Long.parseLong(time);

                    // Time is in seconds and Date takes milliseconds, so a feed value of 1000
                    // becomes 1,000,000 ms.
                    Date date = new Date(news.time * 1000);
                    news.dateOfNews = date;

                    news.Rank =  ShareCalculation.parseInt(ShareCalculation.getNode("Rank", eElement));
                    // The stored rank is one above the feed value; a feed Rank of 0 is stored as
                    // 1.
                    news.Rank += 1;
                    // Double.parseDouble throws on an empty vRank, so an item without it is
                    // dropped.
                    news.vRank = Double.parseDouble( ShareCalculation.getNode("vRank", eElement));
                    news.sourceNumber =  ShareCalculation.parseInt(ShareCalculation.getNode("SourceIndex", eElement));
                    news.score =  ShareCalculation.parseInt(ShareCalculation.getNode("PopularityCount", eElement));
                    news.pageCount =  ShareCalculation.parseInt(ShareCalculation.getNode("PageReadCount", eElement));
                    // matches("1") needs the whole text to be exactly "1"; "01" or "true" give
                    // false.
                    news.isAppStoreLink =  ShareCalculation.getNode("AppStoreLink", eElement).matches("1");

                    // Optional fields are set only when non-empty, so a missing tag keeps the
                    // NewsTitle default; getNode is called twice for each.
                    if ( ShareCalculation.getNode("logoURL", eElement).length() > 0) {
                        news.logoURL =  ShareCalculation.getNode("logoURL", eElement);
                    }

                    if ( ShareCalculation.getNode("VideoUrl", eElement).length() > 0) {

                        news.videoUrl =  ShareCalculation.getNode(
                                "VideoUrl", eElement);

                        // Inside this branch videoUrl is non-empty, so isVideoNews is set to true.
                        news.isVideoNews = news.videoUrl != null
                                && !news.videoUrl.matches("");
                    }

                    if ( ShareCalculation.getNode("logoName", eElement).length() > 0) {
                        news.logoName =  ShareCalculation.getNode("logoName", eElement);
                        // Any non-empty logoName also marks the entry as an internal ad.
                        news.isInternalAd = true;
                    }


                    if ( ShareCalculation.getNode("logoWidth", eElement).length() > 0) {
                        news.logoWidth =  ShareCalculation.parseInt(ShareCalculation.getNode("logoWidth", eElement));
                    }

                    if ( ShareCalculation.getNode("logoHeight", eElement).length() > 0) {
                        news.logoHeight =  ShareCalculation.parseInt(ShareCalculation.getNode("logoHeight", eElement));
                    }

                    if ( ShareCalculation.getNode("version", eElement).length() > 0) {
                        news.version =  ShareCalculation.parseInt(ShareCalculation.getNode("version", eElement));
                    }



                    // Collects Tag elements at any depth inside this item; each one holds Base64
                    // text in its first child node.
                    NodeList tagNodes = eElement.getElementsByTagName("Tag");

                    List<String> tags = new ArrayList<String>();
                    for (int j = 0; j < tagNodes.getLength(); j++) {
                        // A Tag with no child makes item(0) return null, which throws and drops
                        // the whole news item.
                        byte[] dataT = Base64.decode(tagNodes.item(j)
                                .getChildNodes().item(0).getNodeValue(), Base64.DEFAULT);
                        String textT = new String(dataT, "UTF-8");
                        tags.add(textT);
                    }

                    news.tags = tags;
                }
                // Reached only if no field above threw; if the node was not an element, the entry
                // is added with its default values.
                newsList.add(news);
            } catch (Exception e) {
                System.out.println(e.toString());
            }
        }

    }

    /**
     * Decodes Base64, inflates the bytes as a zlib stream and returns the text. Any exception
     * returns the input unchanged, so a caller cannot tell a failure from a pass-through.
     */
    public static String unzipString(String compressed) {
        String uncompressed;

        try {
            byte[] compressedB = Base64.decode(compressed, Base64.DEFAULT);

            //Add a dummy byte to the end
            byte [] compressedB2 = new byte[compressedB.length + 1];
            System.arraycopy(compressedB, 0, compressedB2, 0, compressedB.length);
            compressedB2[compressedB2.length - 1] = 0;
            ByteArrayInputStream bais = new ByteArrayInputStream(compressedB2);
            // InflaterInputStream expects zlib-wrapped deflate data, not raw deflate or gzip.
            InflaterInputStream zis = new InflaterInputStream(bais);
            ByteArrayOutputStream buf = new ByteArrayOutputStream(512);
            int aByte;
            // Reads one byte at a time until the stream reports its end with -1.
            while((aByte = zis.read()) != -1)
                buf.write(aByte);
            buf.close();
            // Turns the bytes into text with the platform default charset.
            uncompressed = buf.toString();
        }
        catch(Exception ex) { uncompressed = compressed; }

        return uncompressed;
    }


    @Override
    protected void onPostExecute(String result) {

        // fragment must be a NewsListFragment; the cast throws otherwise.
        NewsListFragment newsListFragment = (NewsListFragment) fragment;
        // When the fragment has set isDestroyed, the parsed list is simply dropped.
        if (newsListFragment != null && !newsListFragment.isDestroyed)
            newsListFragment.updateList(newsList);
    }
}
