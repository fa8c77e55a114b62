package dataModels.Sport;

import android.content.Context;
import android.content.SharedPreferences;

import dataBaseSQL.teamPushNotificationName.TeamPushNotificationName;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import share.ShareCalculation;
import share.VariableStore;

/**
 * Saves the user's chosen team ids as a comma-separated string in the GCM preferences.
 */
public class SelectedTeamSaving {
    Context context;
    
    public SelectedTeamSaving(Context context) {
        this.context = context;
    }
    
    public void updateList() {
        SharedPreferences gcmPreferences = ShareCalculation.getGCMPreferences(context);
        String el = convertListToString(VariableStore.getInstance().getSelectedTeams());
        
        SharedPreferences.Editor editor = gcmPreferences.edit();
        editor.putString("SelectedTeamListIds", el);
        editor.commit();
    }
    
    private String convertListToString(Set<TeamPushNotificationName> list) {
        String result = "";
        for (TeamPushNotificationName teamNames: list) {
            // Every id gets a trailing comma. For example, ids 4 and 9 give "4,9," or "9,4,", and
            // an empty set gives "".
            result = result + Integer.toString(teamNames.getTeamId()) + ",";
        }
        return result;
    }
    
    private List<Integer> selectedTeamIds() {
        List<Integer> list = new ArrayList<>();
        SharedPreferences savedPrefs = ShareCalculation.getGCMPreferences(context);
        String str = savedPrefs.getString("SelectedTeamListIds","");
        
        // split drops the trailing empty piece, and the checks below skip any other empty or
        // non-numeric piece.
        String[] strArray = str.split(",");
        for (String a:strArray) {
            if (a != null && !a.isEmpty() && isNumeric(a)) {
                int number = Integer.parseInt(a);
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
    
    public boolean isTeamIdSelected(String teamIds) {
        // A non-numeric id always counts as selected.
        if (!isNumeric(teamIds)) return true;
        List<Integer> selectedIds = selectedTeamIds();
        // With no saved selection, every team counts as selected.
        if (selectedIds == null ||
                selectedIds.size() == 0 ) return true;
        
        for(Integer yousef: selectedIds)
        {
            // The Integer is unboxed, so values are compared, not references.
            if(yousef == Integer.parseInt(teamIds))
                return true;
        }
        return false;
    }
}
