package dataModels.Sport;

import android.os.AsyncTask;

import views.SettingFullTeamListViewController;

/**
 * Reads teams.xml into VariableStore off the main thread, then shows the list on the team screen.
 */
public class ReadTeams extends AsyncTask<Void, Void, String> {
    private SettingFullTeamListViewController activity;

    public ReadTeams(SettingFullTeamListViewController activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(Void... params) {
        new TeamNames(activity).read();
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        // A screen closed while reading is left alone.
        if (activity != null && !activity.isFinishing()) {
            activity.showTeam();
        }
    }
}
