package dataBaseSQL;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Holds the schema of all four tables in the single database file named below. Every data source
 * class opens its own instance of this helper.
 */
public class DatabaseHelper extends SQLiteOpenHelper {// هذا الملف يحتوي على كافة الجداول
	/*
	 * كود إنشاء جدول إعدادات البرنامج
	 */
	private static final String AppSetting_CREATE = "create table " + "AppSettings" + "(" + "SettingKey"
			+ " text primary key, " + "SettingValue" + " text not null);";
	/*
	 * (1) @param SettingKey: عبارة عن مفتاح للوصول للإعداد
	 * (2) @param SettingValue: عبارة عن قيمة الإعداد
	 * @see (2)وكذلك بالحقل رقم AppSetting_VALUE ونضع قيمة الإعداد في الحقل رقم  AppSetting_KEY
	 */
	public static final String AppSetting_KEY = "SettingKey";
	/**
	 * AppSetting_CREATE writes "AppSettings", "SettingKey" and "SettingValue" as literals, so
	 * renaming a constant here also needs the create string changed.
	 */
	public static final String AppSetting_VALUE = "SettingValue";
	/*
	 * اسم جدول الإعداد
	 */
	public static final String TABLE_AppSetting = "AppSettings";

	/*
	 * اسم جدول الأخبار
	 */
	public static final String TABLE_NewsTable = "NewTable";
	/**
	 * Must match the literal column names "NewTitle" and "Tapped" in NewsTable_CREATE, which does
	 * not use these constants.
	 */
	public static final String NewsTitle_KEY = "NewTitle";
	public static final String NewTitle_VALUE = "Tapped";

	/*
	 * كود إنشاء جدول الأخبار
	 */
	private static final String NewsTable_CREATE = "create table " + TABLE_NewsTable + "(" + "NewTitle"
			+ " text primary key, " + "Tapped" + " Integer);";

	/*
	 * جدول العلامات
	 */
	public static final String TABLE_TagTable = "TagTable";
	/*
	 * @param عنصر مفتاح جدول التاقات
	 */
	public static final String TagTable_KEY = "NewsTitle";
	/*
	 * @param عدد الضغطات على العلامة
	 */
	public static final String TagTable_TAP_COUNT = "TapCount";
	/*
	 * @param عدد المشاركات مع الأصدقاء
	 */
	public static final String TagTable_SHARE_COUNT = "ShareCount";
	/*
	 * @param السكور الكلي للأخبار
	 */
	public static final String TagTable_SCORE_COUNT = "PopularityCount";
	/*
	 * @param عدد الثواني داخل الخبر
	 */
	public static final String TagTable_TIME_INSIDE = "SecondTimeInside";
	/*
	 * @param تفضيلات الضغط على العلامة من خلال قسهم القائمة الجانبية
	 */
	public static final String TagTable_CATEGORY_TAP = "CategoryTapCount";

	/*
	 * كود إنشاء العلامة
	 */
	private static final String TagTable_CREATE = "create table " + TABLE_TagTable + "(" + TagTable_KEY
			+ " text primary key, " + TagTable_TAP_COUNT + " INTEGER, " + TagTable_SCORE_COUNT + " INTEGER, "
			+ TagTable_SHARE_COUNT + " INTEGER, " + TagTable_TIME_INSIDE + " INTEGER, " + TagTable_CATEGORY_TAP
			+ " INTEGER);";

	/*
	 * كود إنشاء جدول الفئرق الرياضية
	 */
	private static final String Team_CREATE = "create table " + DatabaseHelper.TABLE_Teams_Push + "("
			+ DatabaseHelper.Team_KEY + " Integer primary key, " + DatabaseHelper.Team_VALUE + " Integer);";
	/*
	 * اسم جدول الإشعارات
	 */
	public static final String TABLE_Teams_Push = "TeamPushNotification";
	/*
	 * @param رقم الفريق
	 */
	public static final String Team_KEY = "TeamId";
	/*
	 * Whether the team is selected for push notifications
	 */
	public static final String Team_VALUE = "IsSelected";

	private static final String DATABASE_NAME = "dakke";
	/**
	 * Raising this runs onUpgrade on existing installs, and that empties every table.
	 */
	private static final int DATABASE_VERSION = 1;

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		// Runs only when the database file does not exist yet. A table added here reaches existing
		// installs only after the version goes up.
		database.execSQL(AppSetting_CREATE);
		database.execSQL(NewsTable_CREATE);
		database.execSQL(TagTable_CREATE);
		database.execSQL(Team_CREATE);
	}

	/**
	 * Ignores oldVersion and newVersion: it drops all four tables, so stored settings, news taps
	 * and tag counts are lost on any version change.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_AppSetting);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NewsTable);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_TagTable);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_Teams_Push);
		// Must come after the drops; creating a table that still exists would throw.
		onCreate(db);
	}
}
