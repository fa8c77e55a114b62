/*
 * Reads and writes rows of the TeamPushNotification table through a database obtained from
 * DatabaseHelper. Each row pairs a TeamId with an IsSelected flag stored as 0 or 1. Callers
 * construct the class, call open before any query, insert or delete, and call close afterwards, as
 * TeamPushNotificationName does around each load or save. loadTeam fills an existing object in
 * place, while getAllTeamPushNotificationName builds new objects through cursorToTeam. Both read
 * columns by index, so they rely on allColumns putting TeamId at index 0 and IsSelected at index
 * 1.
 */
package dataBaseSQL.teamPushNotificationName;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import dataBaseSQL.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class TeamDataSource {
    private SQLiteDatabase database;
    private DatabaseHelper dbHelper;
    private String[] allColumns =
            {
                    "TeamId",
                    "IsSelected"
            };

    public TeamDataSource(Context context) {
        dbHelper = new DatabaseHelper(context);
    }

    public void open() throws SQLException {
        // Stays null until open runs, and every query, insert and delete below uses it.
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }

    public void deleteTeam(TeamPushNotificationName team) {
        int id = team.getTeamId();
        System.out.println("TeamPushNotificationNames deleted with SettingKey: " + id);
        database.delete("TeamPushNotification", "TeamId = " + id, null);
    }

    public void loadTeam(TeamPushNotificationName team){
        String[] selectionArgs = {Integer.toString(team.getTeamId())};

        Cursor cursor = database.query("TeamPushNotification", allColumns, "TeamId = ?", selectionArgs, null, null, null);

        // The team starts as new and clean, and only a matching row flips isNew to false, so a
        // TeamId missing from the table is later inserted rather than updated.
        team.isNew = true;
        team.isDirty = false;
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            // When several rows share the TeamId, the last one wins; setSelected also sets
            // isDirty, so a team that was found leaves this method dirty.
            team.setSelected(cursor.getInt(1) != 0);
            cursor.moveToNext();
            team.isNew = false;
        }
        cursor.close();
    }

    /**
     * Inserts a new row without checking for an existing TeamId; update only calls this while
     * isNew is true.
     */
    public void createTeam(String teamId, int isSelected) {
        ContentValues values = new ContentValues();
        values.put("TeamId", teamId);
        values.put("IsSelected", isSelected);
        database.insert("TeamPushNotification", null, values);
    }

    /**
     * Changes IsSelected on rows whose TeamId equals teamId. Nothing is added when no row
     * matches.
     */
    public void updateTeam(String teamId, int isSelected) {
        ContentValues values = new ContentValues();
        values.put("TeamId", teamId);
        values.put("IsSelected", isSelected);
        String[] args = {teamId};
        database.update("TeamPushNotification", values, "TeamId = ?", args);
    }

    public List<TeamPushNotificationName> getAllTeamPushNotificationName() {
        List<TeamPushNotificationName> teams = new ArrayList<TeamPushNotificationName>();

        Cursor cursor = database.query("TeamPushNotification", allColumns, null, null, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            TeamPushNotificationName team = cursorToTeam(cursor);
            teams.add(team);
            cursor.moveToNext();
        }
        cursor.close();
        return teams;
    }

    private TeamPushNotificationName cursorToTeam(Cursor cursor) {
        TeamPushNotificationName team = new TeamPushNotificationName();
        team.setTeamId(cursor.getInt(0));
        team.setSelected(cursor.getInt(1)!=0);
        return team;
    }
}
