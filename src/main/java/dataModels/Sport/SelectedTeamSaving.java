/*
 * Persists the IDs of the teams in VariableStore's selected set and answers whether a given team
 * ID is among them. updateList writes the IDs to the preferences under "SelectedTeamListIds", and
 * isTeamIdSelected reads them back on every call.
 */
package dataModels.Sport;

import android.content.Context;
import android.content.SharedPreferences;

import dataBaseSQL.teamPushNotificationName.TeamPushNotificationName;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import share.ShareCalculation;
import share.VariableStore;

public class SelectedTeamSaving {
    Context context;
    
    public SelectedTeamSaving(Context context) {
        this.context = context;
    }
    
    public void updateList() {
        SharedPreferences gcmPreferences = ShareCalculation.getGCMPreferences(context);
        String selectedIds = convertListToString(VariableStore.getInstance().getSelectedTeams());
        
        SharedPreferences.Editor editor = gcmPreferences.edit();
        editor.putString("SelectedTeamListIds", selectedIds);
        editor.commit();
    }
    
    private String convertListToString(Set<TeamPushNotificationName> list) {
        String result = "";
        for (TeamPushNotificationName team: list) {
            // Every ID is followed by a comma, so teams 5 and 12 give "5,12,"; split drops the
            // trailing empty part when reading.
            result = result + Integer.toString(team.getTeamId()) + ",";
        }
        return result;
    }
    
    private List<Integer> selectedTeamIds() {
        List<Integer> list = new ArrayList<>();
        SharedPreferences savedPrefs = ShareCalculation.getGCMPreferences(context);
        String savedIds = savedPrefs.getString("SelectedTeamListIds","");
        
        String[] idParts = savedIds.split(",");
        for (String part:idParts) {
            // Parts that are empty or not integers are skipped, so an empty saved string gives an
            // empty list.
            if (part != null && !part.isEmpty() && isNumeric(part)) {
                int number = Integer.parseInt(part);
                list.add(number);
            }
        }
        return list;
        
    }
    
    private static boolean isNumeric(String str) {
        try
        {
            Integer.parseInt(str);
            return true;
        }
        catch(NumberFormatException e)
        {
            return false;
        }
    }
    
    public boolean isTeamIdSelected(String teamId) {
        // A non-numeric ID and an empty saved list both count as selected, so with nothing saved
        // every team passes.
        if (!isNumeric(teamId)) return true;
        List<Integer> selectedIds = selectedTeamIds();
        if (selectedIds == null ||
                selectedIds.size() == 0 ) return true;
        
        for(Integer yousef: selectedIds)
        {
            // The Integer is unboxed, so this compares values, not references.
            if(yousef == Integer.parseInt(teamId))
                return true;
        }
        return false;
    }
}
