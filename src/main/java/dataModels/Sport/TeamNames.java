/*
 * Loads the team list saved as teams.xml in app-private storage, builds one
 * TeamPushNotificationName per team element, and publishes the teams grouped by category, together
 * with the selected subset, to the VariableStore singleton. read is the entry point: it resets
 * both collections, gets the file text from readSavedData, parses it with readTeams, then groups
 * the result. readTeams adds to selectedTeams as a side effect, so it relies on read having
 * created that set first. Teams are keyed by their teamId as a string, so a later element with the
 * same teamId replaces an earlier one.
 */
package dataModels.Sport;

import android.content.Context;

import dataBaseSQL.teamPushNotificationName.TeamPushNotificationName;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import share.ShareCalculation;
import share.VariableStore;

public class TeamNames {

	private Context context;
	private Hashtable<String,TeamPushNotificationName> teams;
	private Set<TeamPushNotificationName> selectedTeams;
	/**
	 * Maps each category to the teams in it; the raw List holds TeamPushNotificationName objects.
	 */
	private Hashtable<String, List> teamsList;

	public TeamNames(Context context) {
		this.context = context;
	}
	
	/**
	 * Lines are joined without separators because readLine strips line endings. If the file can't
	 * be opened or read, the stack trace is printed and whatever was read so far is returned.
	 */
	private String readSavedData() {
		StringBuffer data = new StringBuffer("");
	    try {
	        FileInputStream fIn = context.openFileInput("teams.xml") ;
	        InputStreamReader isr = new InputStreamReader ( fIn ) ;
	        BufferedReader buffreader = new BufferedReader ( isr ) ;

	        String readString = buffreader.readLine ( ) ;
	        while ( readString != null ) {
	            data.append(readString);
	            readString = buffreader.readLine ( ) ;
	        }
	        isr.close ( ) ;
	    } 
	    catch ( IOException ioe ) {
	        ioe.printStackTrace ( ) ;
	    }
	    return data.toString();
	}

	/**
	 * Any exception, such as an id or teamId that isn't an integer, ends parsing. The map built up
	 * to that point is still returned, and teams already added stay in selectedTeams.
	 */
	private Hashtable<String,TeamPushNotificationName> readTeams(String xmlData) {
		
		Hashtable<String,TeamPushNotificationName> map = new Hashtable<String,TeamPushNotificationName>();
		Document doc;
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // Keep external entities out of the parsed team data where the parser allows it
            try {
                dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException ignored) {}
            DocumentBuilder db = dbf.newDocumentBuilder();
            InputStream is = new ByteArrayInputStream(xmlData.getBytes("utf-8"));

            doc = db.parse(is);
            doc.getDocumentElement().normalize();

            TeamPushNotificationName data = null;
			NodeList nList = doc.getElementsByTagName("team");
			for (int i = 0; i < nList.getLength(); i++) {
				Node nNode = nList.item(i);
				if (nNode.getNodeType() == Node.ELEMENT_NODE) {

					Element eElement = (Element) nNode;
					data = new TeamPushNotificationName();
					data.teamEnglishName = ShareCalculation.getNode("teamEnglishName", eElement);
					data.teamName = ShareCalculation.getNode("teamName", eElement);
					data.category = ShareCalculation.getNode("category", eElement);
					data.ID = Integer.parseInt(ShareCalculation.getNode("id", eElement));
					data.setTeamId(Integer.parseInt(ShareCalculation.getNode("teamId", eElement)));
					data.category = ShareCalculation.getNode("category", eElement);
					// The image name comes from the English name, so a team named Lions gets
					// Lions.png.
					data.imageURL = data.teamEnglishName + ".png";
					// isSelected is checked right after loadTeam, which is given the team name and
					// the context.
					data.loadTeam(data.teamName,context);
					if (data.isSelected()) {
						selectedTeams.add(data);
					}
					map.put(Integer.toString(data.getTeamId()),data);
				}
			}
        } catch(Exception e) { System.out.println(e.toString()); }
        return map;
	}
	
	public void read() {
		try {
			teamsList = new Hashtable<String, List>();
			selectedTeams = new HashSet<TeamPushNotificationName>();
			teams = readTeams(readSavedData());
			Iterator<TeamPushNotificationName> it = teams.values().iterator();
			while (it.hasNext()) {
				TeamPushNotificationName team = it.next();
				// The category list is fetched or created and then put back on each pass, so the
				// first team seen in a category creates its list.
				List categoryTeams = teamsList.get(team.category);
				if (categoryTeams == null) {
					categoryTeams = new ArrayList();
				}
				categoryTeams.add(team);
				teamsList.put(team.category, categoryTeams);
			}
			// Both collections are published even when parsing stopped early and they are partial
			// or empty.
			VariableStore.getInstance().setSelectedTeams(selectedTeams);
			VariableStore.getInstance().setTeams(teamsList);
		} catch (Exception e) {
			System.out.println(e.toString());
		}
	}

}
