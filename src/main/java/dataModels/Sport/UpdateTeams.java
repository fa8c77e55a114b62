/*
 * Rewrites teams.xml from the setting manager's team list data when the given version is newer
 * than the one saved under TeamNameVersion, which defaults to 0. The version is stored only after
 * the file write succeeds; any exception is swallowed and the old version is kept, so the next
 * call tries again.
 */
package dataModels.Sport;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.FileOutputStream;

import share.VariableStore;

public class UpdateTeams {
	
	public static void update(Context context,int teamNameVersion) {

		SharedPreferences prefs = context.getSharedPreferences(
			      "MyPreferences", Context.MODE_PRIVATE);
		int lastTeamVersion = prefs.getInt("TeamNameVersion", 0);
		if (lastTeamVersion < teamNameVersion) {
			try {
				String teamListXml = VariableStore.getInstance().getSettingManager(context).teamListData();
				
				FileOutputStream fOut = context.openFileOutput("teams.xml",
				  Context.MODE_PRIVATE);
				fOut.write(teamListXml.getBytes());
				fOut.close();

				SharedPreferences.Editor editor = prefs.edit();
				editor.putInt("TeamNameVersion", teamNameVersion);
				editor.commit();
				
			} catch (Exception e) {}
				
		}
	}

}
