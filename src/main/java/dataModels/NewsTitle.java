/*
 * Holds one news item, filling its fields from a JSON object where absent or "null" values fall
 * back to 0 or an empty string. On the first getBodyText call it parses the XML in body into
 * formatted text, body segments, images and video URLs. The tag methods each load a TagTable row
 * for every tag and then for the source, change one counter and write the row back. The popularity
 * methods also start an AwsIncreaseCounter task and set the tapped flag on the NewsTable row found
 * by name. getBodyText must run before bodies, images, titleImage or videos are read, since only
 * it fills them.
 */
package dataModels;

import android.content.Context;

import dataBaseSQL.TagTable.TagTable;
import dataBaseSQL.newsTable.NewsTable;

import dataModels.backGroundCalls.AwsIncreaseCounter;

import java.io.ByteArrayInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import share.PersianDate;
import share.ShareCalculation;

public class NewsTitle implements Serializable {

	/**
	 * Cache for getBodyText, which parses body only while this is null, so once it is set the XML
	 * is not read again.
	 */
	private String bodyText ;
	/**
	 * Raw XML whose html element holds Title, Link, Abstract and Body children, parsed lazily by
	 * getBodyText.
	 */
	public String body ;
	public String logoURL;
	public String logoName;
	/**
	 * Set by the JSON constructor when logoName has a value and always by ReadAds;
	 * ReadNewsList.ParsJsonNews drops items that have it.
	 */
	public boolean isInternalAd;
	public String tagQuery;
	public String sourceQuery;
	/**
	 * Server Rank plus one, so a missing or zero Rank gives 1; ReadAds overwrites it with 4.
	 */
	public int Rank;
	public double vRank;
	public String title;
	public String name;
	public String abstractText;
	public Date dateOfNews;
	/**
	 * Seconds as sent in Time; dateOfNews is this value times 1000 milliseconds, and both stay
	 * unset when Time is absent.
	 */
	public long time;
	public String source;
	public List<String> tags;
	public String imageURL;
	/**
	 * Sum of LikeCount and PageReadCount, e.g. 3 likes and 10 reads give 13.
	 */
	public int pageCount;
	public int sourceNumber;
	public String bitlyWebsiteURL;
	public String shareURL;
	public String amazonURL;
	public String websiteURL;
	public List<NewsTitle> relatedNews;
	public List<ImageNews> images ;
	public List<ImageNews> imagesSlideShows ;
	/**
	 * Segments produced by getBodyText at the [IMAGE] markers; segment k comes before image k, or
	 * before titleImage when images is empty.
	 */
	public List<String> bodies;
	public List<String> videos;
	public ImageNews titleImage;
	public int index;
	public String persianDateString;
	public int category;
	public boolean notClickable;
	public boolean isAppStoreLink;
	public boolean isVideoNews;
	public String videoUrl;
	public int logoWidth;
	public int logoHeight;
	public int version;

	// for cell size
	public float heightTag;
	public float heightText;
	public float titleHeight;
	public double topCellHeight;
	public double normalCellHeight;
	public int score;
	
	public boolean isBookMarked;
	
	/**
	 * Leaves every field at its default, including a null tags list that the tag methods iterate.
	 */
	public NewsTitle(){
		super();
	}
	
	/**
	 * The helpers swallow their own errors, so tags is always created. The outer catch only ends
	 * filling early if a direct getJSONArray, getString or getLong call throws, and later fields
	 * then keep their defaults.
	 */
	public  NewsTitle(JSONObject news)
    {
        try
        {
            // regular properties
            this.name = getStringValue(news,"Name");
            this.source = getStringValue(news,"Source");
            
            // tags
            this.tags = new ArrayList<String>();
            if (news.has("Tag"))
            {
                JSONArray tags = news.getJSONArray("Tag");
                if (tags !=null)
                    for (int i = 0; i < tags.length(); i++)
                        this.tags.add(tags.getString(i));
            }
            
            
            this.imageURL = getStringValue(news,"TitleImage");
            this.pageCount = getIntValue(news,"LikeCount") + getIntValue(news,"PageReadCount") ;
            
            this.sourceNumber =  getIntValue(news,"SourceIndex");
            this.bitlyWebsiteURL = getStringValue(news,"BitlyWebSiteURL") ;
            this.shareURL = getStringValue(news,"ShareURL");
            this.amazonURL = getStringValue(news,"AmazonFileURL");
            this.Rank = getIntValue(news,"Rank") + 1 ;
            // optDouble yields 0 when vRank is missing or not numeric.
            this.vRank = news.optDouble("vRank", 0);
            this.title = getStringValue(news,"Title");
            this.abstractText =getStringValue(news,"Abstract") ;
            if (this.abstractText!= null)
                this.abstractText = ShareCalculation.updateInputStringInAbstract(this.abstractText);
            
            // set date of news
            if (news.has("Time"))
            {
                this.time = news.getLong("Time");
                this.dateOfNews = new Date(this.time*1000);
            }
            
            if (hasValue(news, "AppStoreLink"))
            {
            	String appLink =    news.getString("AppStoreLink");
            	// matches is a full regular-expression match, so only the exact string "1" sets
            	// the flag; "11" or "true" leave it false.
            	this.isAppStoreLink = appLink.matches("1") ;
            }
            
            if (hasValue(news, "NotClickable"))
            {
            	this.notClickable = news.getString("NotClickable").matches("1") ;
            }
            
            
            if (hasValue(news, "VideoUrl"))
            {
            	this.videoUrl =    news.getString("VideoUrl");
            	// Any VideoUrl that hasValue accepts marks the item as video, including an empty
            	// string.
            	this.isVideoNews = true;
            }            
                
            
            this.logoURL = getStringValue(news,"logoURL") ; 
            
            // Only the presence of logoName is checked; this constructor never copies it into the
            // logoName field.
            if (hasValue(news,"logoName")){
            	this.isInternalAd =true ; 
            }
            if (hasValue(news,"logoWidth"))
            	this.logoWidth =getIntValue(news,"logoWidth") ; 
            if (hasValue(news,"logoHeight")){
            	this.logoHeight =  getIntValue(news,"logoHeight") ; 
            }
            
            if (hasValue(news,"Index"))
            	this.index =  getIntValue(news,"Index") ; 
            
            // version is 0 when absent; getNewsKey appends it to name.
            this.version = getIntValue(news,"version");
                        
        }
        catch (Exception ex)
        {
            
        }
    }
	
	/**
	 * Returns 0 when the key is absent, holds the text "null", or getInt throws, for example on a
	 * non-numeric string.
	 */
	private int getIntValue(JSONObject jObj,String key){
		try {
			if (hasValue(jObj, key))
				return jObj.getInt(key) ; 
		} catch (Exception e) {
		}
		return 0; 
	}
	
	/**
	 * Returns an empty string instead of an error when the key is absent, holds "null", or cannot
	 * be read.
	 */
	private String getStringValue(JSONObject jObj,String key){
		try {
			if (hasValue(jObj, key))
				return jObj.getString(key) ; 
		} catch (Exception e) {
		}
		return ""; 
	}
	
	/**
	 * A key counts as present only when getString returns a non-null value other than the exact
	 * text "null"; any exception counts as absent.
	 */
	private boolean hasValue(JSONObject jObj,String key){
		try {
			if (!jObj.has(key)) 
				return false; 
			if (jObj.getString(key) == null || jObj.getString(key).matches("null"))
				return false ; 
			return true ; 
		} catch (Exception e) {
		}
		return false; 
	}
	
	/**
	 * Formats dateOfNews through PersianDate; dateOfNews is null when the JSON had no Time.
	 */
	public String persianDateString()
	{
	    return PersianDate.getPersianDate(this.dateOfNews);
	}
	
	/**
	 * Parses only while bodyText is unset; later calls return the cached value without touching
	 * title or bodies. After parsing, the returned text is what follows the last consumed [IMAGE]
	 * marker, because bodyText is cut down while splitting. Errors are printed and leave any
	 * fields already set.
	 */
	public String getBodyText(){
		if (bodyText== null && body != null){
			try
		    {
				DocumentBuilderFactory	factory = DocumentBuilderFactory.newInstance();
				// block external entities where the parser supports it
				try {
					factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
					factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch (Exception e) {
				}
				DocumentBuilder builder = factory.newDocumentBuilder();
				// The body is turned into UTF-8 bytes so the parser does not depend on the
				// platform default charset.
				Document document = builder.parse(new ByteArrayInputStream(this.body.getBytes("utf-8")));
		      	document.getDocumentElement().normalize();
		      	
		      	NodeList htmlNodes = document.getElementsByTagName("html");
		        Node firstHtmlNode = htmlNodes.item(0);
		      	// item(0) is null when there is no html element, but the length check runs first,
		      	// so getNodeType is never called on null.
		      	if (htmlNodes.getLength() > 0 && firstHtmlNode.getNodeType() == Node.ELEMENT_NODE )
		        {
					Element htmlNodeElement = (Element) firstHtmlNode;
					
					// These assignments overwrite the title and abstractText taken from the JSON
					// constructor.
					this.title = ShareCalculation.getNode("Title",htmlNodeElement );
					this.websiteURL = ShareCalculation.getNode("Link", htmlNodeElement);
					this.abstractText = ShareCalculation.getNode("Abstract", htmlNodeElement);
					this.bodyText =ShareCalculation.getNode("Body", htmlNodeElement);
					
					// transform some format
		            this.bodyText = this.bodyText.replace("[StartBold]", "<b>");
		            this.bodyText = this.bodyText.replace("[EndBold]", "</b>");
		            this.bodyText = this.bodyText.replace("[ParagraphBreak]", "<br/><br/>");
		            this.bodyText = this.bodyText.replace("[LineBreak]", "<br/>");
		            // The replacements run before splitting, so every segment in bodies already
		            // carries HTML tags, and this trailing break lands in the last segment.
		            this.bodyText += "<br/>";
					// titleImage
		            NodeList titleImageNodes = document.getElementsByTagName("TitleImage") ; 
		            // getElementsByTagName searches the whole document, not only the html element,
		            // and only the first TitleImage is used.
		            if (titleImageNodes.getLength()>0){
		            	Element titleElement = (Element) titleImageNodes.item(0);
		            	this.titleImage = new ImageNews(ShareCalculation.getNode("url",titleElement ), ShareCalculation.getNode("description",titleElement ), ShareCalculation.getNode("width",titleElement ), ShareCalculation.getNode("height",titleElement ));
		            }
		            
		         // images
		            NodeList imageNode = document.getElementsByTagName("Images") ; 
		            // images is created even without an Images element, so the splitting loop can
		            // always call size on it.
		            this.images = new ArrayList<ImageNews>();
		            if (imageNode.getLength()>0){
		            	Element imagesElement = (Element) imageNode.item(0);
		            	// Only image elements under the first Images element are collected, in
		            	// document order, and that order pairs them with the markers.
		            	NodeList listImageNode = imagesElement.getElementsByTagName("image") ; 
		            	for (int i = 0 ; i < listImageNode.getLength();i ++){
		            		Element imageElement = (Element) listImageNode.item(i);
		            		this.images.add(new ImageNews(ShareCalculation.getNode("url",imageElement), ShareCalculation.getNode("description",imageElement), ShareCalculation.getNode("width",imageElement), ShareCalculation.getNode("height",imageElement)  ));
		            	}
		            }
		            	
		            // split body at each [IMAGE] marker
		            this.bodies = new ArrayList<String>(); 
	            	int i = 0 ; 
	            	while (this.bodyText.indexOf("[IMAGE]") >=0){
	            		
	            		ImageNews image ; 
	            		// With no images, the first marker pairs with titleImage; i then becomes
	            		// 1, which is not below size 0, so only that one marker is split.
	            		if (i == 0 && images.size() == 0){
	            			image = titleImage; 
	            		}
	            		else{
	            			// i is below images.size here because the loop breaks as soon as i
	            			// reaches it.
	            			image = this.images.get(i); 
	            		}
	                    
	                    // body before image
	                    int inImageIndex = this.bodyText.indexOf("[IMAGE]");
	                    String tempBody = this.bodyText.substring(0, inImageIndex);
	                    this.bodies.add(tempBody);
	                    
	                    int le = "[IMAGE]".length();
	                    // Cutting past the marker lets the next indexOf find the following one,
	                    // e.g. "A[IMAGE]B" with one image adds "A" and leaves "B".
	                    this.bodyText = this.bodyText.substring(inImageIndex+le);
	                    
	                    i++ ;
		            	// Splitting stops once i reaches the image count. Any later [IMAGE]
		            	// markers stay inside the last segment.
		            	if (i >= this.images.size())
		            		break ; 
	            	}
	            	
	            	// The remainder is always added, so bodies has one entry more than the markers
	            	// split, and one entry when there are no markers.
	            	this.bodies.add(this.bodyText);
	            	// video
		            NodeList videoNode = document.getElementsByTagName("video") ;
		            this.videos = new ArrayList<String> (); 
		            for (int videoIndex = 0 ; videoIndex < videoNode.getLength();videoIndex ++){
		            	Element videoElement = (Element) videoNode.item(videoIndex);
		            	// Only the first url child of each video element is read, and its first
		            	// child node supplies the text.
		            	Node firstVideo = videoElement.getElementsByTagName("url").item(0);
		            	this.videos.add(firstVideo.getChildNodes().item(0).getNodeValue()) ; 
		            }

		        }
		    }
		    catch (Exception ex)
		    {
		    	System.out.println(ex.toString()); 
		    }
		}
		return this.bodyText ;
	}
	
	/**
	 * The row is loaded fresh on each pass, so a tag listed twice gets two increments; the source
	 * is counted the same way as a tag.
	 */
	public void increaseTapedTag(Context context){
		for (String tag : this.tags) {
			
			TagTable tagTable = new TagTable(); 
			tagTable.loadForTag(tag, context); 
			tagTable.setTapCount(tagTable.getTapCount()+1); 
			tagTable.update(context); 
			
		}
		
		TagTable tagTable = new TagTable(); 
		tagTable.loadForTag(this.source, context); 
		tagTable.setTapCount(tagTable.getTapCount()+1); 
		tagTable.update(context);
	}
	
	/**
	 * True only when the stored tapped flag equals 1, which increasePopularity sets and
	 * decreasePopularity clears.
	 */
	public boolean canIncreasePopularity(Context context){
		NewsTable nTable = new NewsTable(); 
    	nTable.loadForName(name, context); 
    	return nTable.getTapped() ==1?true:false;
	}
	
	public void increasePopularity(Context context){
		// The remote counter task gets true here and false in decreasePopularity, and the local
		// tapped flag and tag popularity move the same way.
		AwsIncreaseCounter increaseTask = new AwsIncreaseCounter(name, AwsIncreaseCounter.counterType.likeCounter, true, context); 
		increaseTask.execute();

    	NewsTable nTable = new NewsTable(); 
    	nTable.loadForName(name, context); 
    	nTable.setTapped(1); 
    	nTable.update(context);
    	
    	increasePopularityTag(context); 
	}
	
	public void decreasePopularity(Context context){
		AwsIncreaseCounter increaseTask = new AwsIncreaseCounter(name, AwsIncreaseCounter.counterType.likeCounter, false, context); 
		increaseTask.execute();

    	NewsTable nTable = new NewsTable(); 
    	nTable.loadForName(name, context); 
    	nTable.setTapped(0); 
    	nTable.update(context);
    	decreasePopularityTag(context); 
	}
	
	public void increasePageCount(Context context){
		// Uses the view counter and changes no local table.
		AwsIncreaseCounter increaseTask = new AwsIncreaseCounter(name, AwsIncreaseCounter.counterType.viewCounter, true, context); 
		increaseTask.execute();
	}
	
	public void increaseSharedTag(Context context){
		for (String tag : this.tags) {
			
			TagTable tagTable = new TagTable(); 
			tagTable.loadForTag(tag, context); 
			tagTable.setShareCount(tagTable.getShareCount()+1); 
			tagTable.update(context); 
			
		}
		
		TagTable tagTable = new TagTable(); 
		tagTable.loadForTag(this.source, context); 
		tagTable.setShareCount(tagTable.getShareCount()+1); 
		tagTable.update(context);
	}
	
	public void increasePopularityTag(Context context){
		for (String tag : this.tags) {
			
			TagTable tagTable = new TagTable(); 
			tagTable.loadForTag(tag, context); 
			tagTable.setPopularityCount(tagTable.getPopularityCount()+1); 
			tagTable.update(context); 
			
		}
		
		TagTable tagTable = new TagTable(); 
		tagTable.loadForTag(this.source, context); 
		tagTable.setPopularityCount(tagTable.getPopularityCount()+1); 
		tagTable.update(context);
	}
	
	public void decreasePopularityTag(Context context){
		for (String tag : this.tags) {
			
			TagTable tagTable = new TagTable(); 
			tagTable.loadForTag(tag, context); 
			// No lower bound is applied, so repeated calls can take the count below zero.
			tagTable.setPopularityCount(tagTable.getPopularityCount()-1); 
			tagTable.update(context); 
			
		}
		
		TagTable tagTable = new TagTable(); 
		tagTable.loadForTag(this.source, context); 
		tagTable.setPopularityCount(tagTable.getPopularityCount()-1); 
		tagTable.update(context);
	}
	
	/**
	 * seconds is added as given, so a negative value lowers the stored time.
	 */
	public void increaseTimeTag(int seconds,Context context){
		for (String tag : this.tags) {
			
			TagTable tagTable = new TagTable(); 
			tagTable.loadForTag(tag, context); 
			tagTable.setSecondTimeInside(tagTable.getSecondTimeInside()+seconds); 
			tagTable.update(context); 
			
		}
		
		TagTable tagTable = new TagTable(); 
		tagTable.loadForTag(this.source, context); 
		tagTable.setSecondTimeInside(tagTable.getSecondTimeInside()+seconds); 
		tagTable.update(context);
	}
	
	/**
	 * Joins name and version, e.g. "story" with version 3 gives "story3", and an absent version
	 * gives "story0".
	 */
	public String getNewsKey(){
		return name+version ; 
	}
	
	/**
	 * Copies only these eight fields into the target; its tags, rank, dates and parsed body
	 * segments stay as they were.
	 */
	public void copyToNews(NewsTitle newsTitle){
		newsTitle.body = body; 
		newsTitle.title = title ; 
		newsTitle.abstractText= abstractText ; 
		newsTitle.imageURL = imageURL; 
		newsTitle.amazonURL = amazonURL ; 
		newsTitle.bitlyWebsiteURL = bitlyWebsiteURL ; 
		newsTitle.websiteURL =websiteURL ;
		newsTitle.sourceNumber = sourceNumber;
	}
}
