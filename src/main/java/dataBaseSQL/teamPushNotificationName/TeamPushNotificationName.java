/*
 * Holds one team's notification choice and saves it through TeamDataSource, opening and closing a
 * data source for each load or save. teamId must be set before loadTeam, because the lookup uses
 * it and not the name. loadTeam also creates the SelectedTeamSaving that updateSelectedTeam needs.
 * setSelected marks the object dirty, and update writes only dirty objects, inserting when isNew
 * and updating otherwise.
 */
package dataBaseSQL.teamPushNotificationName;

import android.content.Context;
import android.media.Image;

import dataModels.Sport.SelectedTeamSaving;

public class TeamPushNotificationName {
    public String teamEnglishName;
    public String teamName;
    public String category;
    public int ID;
    public String imageURL;
    public Image image;
    private int teamId;
    private boolean isSelected;
    public boolean isNew;
    public boolean isDirty;
    SelectedTeamSaving selectedTeamSaving;

    public void loadTeam(String teamName, Context context) {
        this.teamName = teamName;
        TeamDataSource dataSource;
        dataSource = new TeamDataSource(context);
        dataSource.open();
        dataSource.loadTeam(this);
        dataSource.close();
        selectedTeamSaving = new SelectedTeamSaving(context);
    }

    public void update(Context context) {
        if (isDirty) {
            TeamDataSource dataSource;
            dataSource = new TeamDataSource(context);
            dataSource.open();
            if (isNew)
            {
                // Inserting clears isNew so that the next save goes through updateTeam; true is
                // stored as 1 and false as 0.
                dataSource.createTeam(Integer.toString(teamId),isSelected? 1 : 0);
                isNew = false;
            }
            else
                dataSource.updateTeam(Integer.toString(teamId),isSelected? 1 : 0);
            isDirty = false;
            dataSource.close();
        }
    }

    public void updateSelectedTeam(){
        selectedTeamSaving.updateList();
    }

    public int getTeamId() {
        return teamId;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setTeamId(int teamId) {
        this.teamId = teamId;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
        isDirty = true;
    }
}
