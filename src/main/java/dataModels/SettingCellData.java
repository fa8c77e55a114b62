/*
 * Data holder for one settings-list row: a name, an icon or image name, a set of boolean flags, a
 * source number and team fields. It has no methods, so callers read and write its public fields
 * directly.
 */
package dataModels;

import android.media.Image;

import dataBaseSQL.teamPushNotificationName.TeamPushNotificationName;

public class SettingCellData {
    public String name;

    public Image icon;
    public String imageName;

    public boolean isPushNews;
    public boolean isPushPrice;
    public boolean isNotificationSound;
    public boolean isNightMode;
    public boolean isWorldCupLiveScore;
    public boolean isContactUs;

    public boolean isSelected;

    public boolean isSource;
    public int sourceNo;

    public boolean isCountry;

    public int teamId;
    public TeamPushNotificationName team;
}
