package dataBaseSQL.appSetting;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import dataBaseSQL.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * مصدر إعدادات البرنامج
 * </p>
 */
public class AppSettingDataSource {

	/**
	 * الـ: database : عبارة عن قاعدة البيانات التي سوف يتم السحب منها
	 * dbHelper: عبارة عن كائن من الكلاس DatabaseHelper
	 * allColumns: عبارة عن جميع الحقول والأعمدة
	 */
	private SQLiteDatabase database;
	/**
	 * database stays null until open() is called. Each instance opens its own helper.
	 */
	private DatabaseHelper dbHelper;
	/**
	 * Index 0 is the key and index 1 the value, as read in getAppSetting and cursorToSetting.
	 */
	private String[] allColumns = { DatabaseHelper.AppSetting_KEY, DatabaseHelper.AppSetting_VALUE };

	public AppSettingDataSource(Context context) {
		dbHelper = new DatabaseHelper(context);
	}

	public void open() throws SQLException {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	/**
	 * عمل جدول إعداد جديد
	 * @param SettingKey: عبارة عن مفتاح للوصول لهذا الإعداد
	 * @param SettingValue: عبارة عن قيمة الإعداد
	 */
	public void createAppSetting(String SettingKey, String SettingValue) {
		// The key is the primary key: a duplicate key or a null value makes insert fail and return
		// -1.
		ContentValues values = new ContentValues();

		values.put(DatabaseHelper.AppSetting_KEY, SettingKey);
		values.put(DatabaseHelper.AppSetting_VALUE, SettingValue);

		/*
		 * 1) database: قاعدة البيانات المصدر
		 * 2) TABLE_AppSetting: اسم الجدول
		 * 3) nullColumnHack ==value: commonly used to indicate that you're trying to insert into a null column.
		 * 4) Values: كائن بيحمل معه بيانات الإعداد
		 */
		database.insert(DatabaseHelper.TABLE_AppSetting, null, values);
	}

	/**
	 * تحديث جدول إعداد محدد
	 * @param SettingKey: عبارة عن مفتاح للوصول لهذا الإعداد
	 * @param SettingValue: عبارة عن قيمة الإعداد
	 */
	public void updateAppSetting(String SettingKey, String SettingValue) {
		ContentValues values = new ContentValues();
		values.put(DatabaseHelper.AppSetting_KEY, SettingKey);
		values.put(DatabaseHelper.AppSetting_VALUE, SettingValue);

		String selection = DatabaseHelper.AppSetting_KEY + " = ?";

		String[] selectionArgs = { SettingKey };

		// The key column is rewritten with the same key. An absent key changes zero rows.
		database.update(DatabaseHelper.TABLE_AppSetting, values, selection, selectionArgs);
	}

	public void deleteSetting(AppSetting appSetting) {
		String key = appSetting.getKey();
		System.out.println("AppSettings deleted with SettingKey: " + key);

		// تابع الحذف
		database.delete(DatabaseHelper.TABLE_AppSetting, DatabaseHelper.AppSetting_KEY + " = ?",
				new String[] { key });
	}

	/**
	 * السحب من قاعدة البيانات تبع إعداد محدد
	 */
	public void getAppSetting(AppSetting appSetting) {
		/**
		 * query: السؤال عن الإعداد
		 * @param TABLE_AppSetting: اسم الجدول
		 * @param allColumns: الأعمدة
		 * @param selectionArgs: قيمة المفتاح في جملة where
		 */
		String[] selectionArgs = { appSetting.getKey() };
		Cursor cursor = database.query(DatabaseHelper.TABLE_AppSetting, allColumns,
				DatabaseHelper.AppSetting_KEY + " = ?", selectionArgs, null, null, null);
		cursor.moveToFirst();
		// The key is the primary key, so the count is 0 or 1. With 0 rows the object is marked new
		// and its value is left untouched.
		if (cursor.getCount() > 0) {

			if (!cursor.isAfterLast()) {
				// Index 1 is the value. clean() follows because setValue raised isDirty.
				appSetting.setValue(cursor.getString(1));
				appSetting.clean();
			}
		} else
			appSetting.makeNew();

		// اقفل هذا المؤشر
		cursor.close();
	}

	/**
	 * هنا بيسحب جميع السطور الكائنة في قاعدة البيانات في إعدادات التطبيق
	 */
	public List<AppSetting> getAllAppSetting() {
		// Returns an empty list, not null, when the table has no rows.
		List<AppSetting> appSettings = new ArrayList<AppSetting>();

		Cursor cursor = database.query(DatabaseHelper.TABLE_AppSetting, allColumns, null, null, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			AppSetting appSetting = cursorToSetting(cursor);
			appSettings.add(appSetting);
			cursor.moveToNext();
		}

		// اقفل المؤشر
		cursor.close();
		return appSettings;
	}

	private AppSetting cursorToSetting(Cursor cursor) {
		AppSetting appSetting = new AppSetting();
		// The setters leave each returned object dirty, with isNew false, so update() on it issues
		// an UPDATE for the same key.
		appSetting.setKey(cursor.getString(0));
		appSetting.setValue(cursor.getString(1));
		return appSetting;
	}
}
