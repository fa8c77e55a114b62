/*
 * Loads the main and af hashtag JSON sets into VariableStore. For each set, the JSON cached in
 * shared preferences is used when present. Otherwise the bundled raw resource is read as UTF-8,
 * written to a private file, stored in preferences with a tag version of 1, and then parsed. The
 * two blocks run independently, so a failure in the first still lets the second run.
 */
package dataModels.Tag;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import co.valvirel.dakke.R;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

import share.VariableStore;

public class ReadTags {
	
	public static void read(Activity context) {
		try {
			String json = "";
			SharedPreferences prefs = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
			json = prefs.getString("HashTag", "");
			// Only a missing or empty cached string sends this block to the raw resource, so a
			// non-empty cached copy is used over the bundled one.
			if (json.matches("")) {
				InputStream inputStream = context.getResources().openRawResource(R.raw.hashtag2);
		        Writer writer = new StringWriter();
		        // The resource is copied in 1024-char chunks until read returns -1, and the
		        // finally closes the stream even if decoding fails.
		        char[] buffer = new char[1024];
		        try {
		            Reader reader = new BufferedReader(
		                    new InputStreamReader(inputStream, "UTF-8"));
		            int n;
		            while ((n = reader.read(buffer)) != -1) {
		                writer.write(buffer, 0, n);
		            }
		        } finally {
		        	inputStream.close();
		        }
		        json = writer.toString();
		        FileOutputStream fOut = context.openFileOutput("hashtag2.json",
	    		  Context.MODE_PRIVATE);
		        fOut.write(json.getBytes());
		        fOut.close();
		        
		        SharedPreferences.Editor editor = prefs.edit();
		        editor.putInt("TagVersion", 1);
		        editor.putString("HashTag", json);
		        editor.commit();
			}
			// Any exception, including one thrown while building HashTags from the JSON, is
			// swallowed, and setHashtags is then not called.
			VariableStore.getInstance().setHashtags(new HashTags(json));
		} catch (Exception e) {}
		try {
			String json = "";
			SharedPreferences prefs = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
			json = prefs.getString("AF_HashTag", "");
			if (json.matches("")) {
				// Repeats the first block with the AF_ preference keys, the hashtag3 resource and
				// file, and setAf_hashtags.
				InputStream inputStream = context.getResources().openRawResource(R.raw.hashtag3);
		        Writer writer = new StringWriter();
		        char[] buffer = new char[1024];
		        try {
		            Reader reader = new BufferedReader(
		                    new InputStreamReader(inputStream, "UTF-8"));
		            int n;
		            while ((n = reader.read(buffer)) != -1) {
		                writer.write(buffer, 0, n);
		            }
		        } finally {
		        	inputStream.close();
		        }
		        json = writer.toString();
		        FileOutputStream fOut = context.openFileOutput("hashtag3.json",
	    		  Context.MODE_PRIVATE);
		        fOut.write(json.getBytes());
		        fOut.close();
		        
		        SharedPreferences.Editor editor = prefs.edit();
		        editor.putInt("AF_TagVersion", 1);
		        editor.putString("AF_HashTag", json);
		        editor.commit();
			}
			VariableStore.getInstance().setAf_hashtags(new HashTags(json));
		} catch (Exception e) {}
	}

}
