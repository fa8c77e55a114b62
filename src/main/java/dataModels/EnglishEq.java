/*
 * Builds a table that maps Farsi words to English from an XML word list kept in the app's private
 * file words.xml, then hands it to VariableStore. doInBackground makes sure the file exists,
 * seeding it from a bundled raw resource. It replaces the file with the server's list when the
 * setting manager reports a newer version. It then reads the file with readSavedData and parses it
 * with getWords. onPostExecute runs on the UI thread and publishes the table, so the table is set
 * only after the background work finishes.
 */
package dataModels;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import co.valvirel.dakke.R;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import share.ShareCalculation;
import share.VariableStore;

public class EnglishEq extends AsyncTask<Void, Void, String> {
    /**
     * Starts empty, so an empty table is still published if the background work fails.
     */
    private Hashtable<String, String> englishTranslation = new Hashtable<String, String>();
    private Context context;

    public EnglishEq (Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    private String readSavedData() {
        // Lines are joined without separators, which is enough for the XML parser; a read failure
        // is printed and whatever was gathered, possibly nothing, is returned.
        StringBuffer data = new StringBuffer("");
        try {
            FileInputStream fIn = context.openFileInput("words.xml");
            InputStreamReader isr = new InputStreamReader(fIn);
            BufferedReader buffreader = new BufferedReader(isr);

            String readString = buffreader.readLine();
            while (readString != null) {
                data.append(readString);
                readString = buffreader.readLine();
            }

            isr.close();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        return data.toString();
    }

    private Hashtable<String, String> getWords(String input){
        Hashtable<String, String> wordsTable = new Hashtable<String, String>();
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // reject DOCTYPE declarations where the parser supports it
            try {
                dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException e) {
            }
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document document;
            document = db.parse(new ByteArrayInputStream(input.getBytes("utf-8")));
            document.getDocumentElement().normalize();
            // Each word element must contain farsi and english children; matching elements are
            // found at any depth.
            NodeList nList = document.getElementsByTagName("word");
            for (int i = 0; i < nList.getLength(); i++) {
                Node nNode = nList.item(i);
                if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                    Element eElement = (Element) nNode;
                    String farsi = ShareCalculation.getNode("farsi", eElement);
                    String english = ShareCalculation.getNode("english", eElement);
                    // A repeated farsi key keeps the later english value; a null from getNode
                    // makes Hashtable.put throw, and the catch then returns the entries added so
                    // far.
                    wordsTable.put(farsi, english);
                }
            }

        } catch (Exception e) {
            System.out.println(e.toString());
        }
        return wordsTable;
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            int serverVersion = VariableStore.getInstance().getSettingManager(context).wordsVersion();

            final SharedPreferences prefs = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
            // A value of 0 means no copy has been made yet, since a written file always records at
            // least 1.
            int savedVersion = prefs.getInt("WordsNameVersion", 0);

            if(savedVersion == 0) {
                InputStream iss;

                // The Arabic list is read instead of the default when IsArabic is set.
                iss= context.getResources().openRawResource(VariableStore.getInstance().IsArabic() ? R.raw.words_arabic : R.raw.words);

                Writer writer = new StringWriter();
                char[] buffer = new char[1024];
                Reader reader = new BufferedReader( new InputStreamReader(iss, "UTF-8"));
                int n;
                // Copies the resource in 1024-character chunks until read returns -1 at the end of
                // the stream.
                while ((n = reader.read(buffer)) != -1) {
                    writer.write(buffer, 0, n);
                }
                iss.close();

                String dataFile = writer.toString();

                FileOutputStream fOut = context.openFileOutput("words.xml", Context.MODE_PRIVATE);
                fOut.write(dataFile.getBytes());
                fOut.close();
                // The bundled list counts as version 1, so a server version of 1 or lower never
                // triggers a download.
                savedVersion = 1;

                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("WordsNameVersion", savedVersion);
                editor.commit();
            }
            // Example: a saved version of 0 and a server version of 3 seed the file, record 1,
            // then download and record 3; if the download fails, version 1 stays saved and the
            // next run tries again.
            if(savedVersion<serverVersion){

                try {
                    String input = VariableStore.getInstance().getSettingManager(context).wordsListData();

                    FileOutputStream fOut = context.openFileOutput("words.xml", Context.MODE_PRIVATE);
                    fOut.write(input.getBytes());
                    fOut.close();

                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt("WordsNameVersion", serverVersion);
                    editor.commit();
                } catch (Exception e) {

                }
            }

            // Parses whatever file is now present, whether bundled or downloaded.
            String input = readSavedData();
            englishTranslation = getWords(input);
            return null;
        } catch (Exception e) {
            System.out.println(e.toString());
            return null;
        }
    }

    protected void onProgressUpdate(String... progress) {

    }

    @Override
    protected void onPostExecute(String result) {
        VariableStore.getInstance().setEnglishTranslation(englishTranslation);
    }
}
