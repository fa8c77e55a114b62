package dataBaseSQL.newsTable;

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
 * مصدر جدول الأخبار
 * </p>
 */
public class NewsTableDataSource {

	/**
	 * الـ : database : عبارة عن قاعدة البيانات التي سوف يتم السحب منها
	 * dbHelper: عبارة عن كائن من الكلاس DatabaseHelper
	 * allColumns: عبارة عن جميع الحقول والأعمدة
	 */
	private SQLiteDatabase database;
	private DatabaseHelper dbHelper;
	/**
	 * Index 0 is the title and index 1 the tap count, as read in loadNews and cursorToNews.
	 */
	private String[] allColumns = { DatabaseHelper.NewsTitle_KEY, DatabaseHelper.NewTitle_VALUE };

	public NewsTableDataSource(Context context) {
		dbHelper = new DatabaseHelper(context);
	}

	public void open() throws SQLException {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	/**
	 *            تحميل معلومات الأخبار من قاعدة البيانات
	 */
	public void loadNews(NewsTable newsTable) {
		String[] selectionArgs = { newsTable.getNewsName() };
		Cursor cursor = database.query(DatabaseHelper.TABLE_NewsTable, allColumns,
				DatabaseHelper.NewsTitle_KEY + " = ?", selectionArgs, null, null, null);
		newsTable.isNew = true;
		// Reset before the loop. When a row is found, setTapped inside the loop raises isDirty
		// again, so a later update() writes that row back.
		newsTable.isDirty = false;

		// بتحط المؤشر بتاع الداتا بيز على أول سطر
		cursor.moveToFirst();
		// The title is the primary key, so this runs at most once.
		while (!cursor.isAfterLast()) {
			// Only the tap count is copied; the name already equals the queried title.
			newsTable.setTapped(cursor.getInt(1));
			cursor.moveToNext();
			newsTable.isNew = false;
		}
		// اقفل هذا المؤشر
		cursor.close();
	}

	/**
	 * عمل خبر جديد
	 * @param NewsTitle: عبارة عن مفتاح
	 * @param Tapped: عبارة عن عدد الضغطات
	 */
	public void createNews(String NewsTitle, int Tapped) {
		// The title is the primary key, so a duplicate makes insert fail and return -1.
		ContentValues values = new ContentValues();
		values.put(DatabaseHelper.NewsTitle_KEY, NewsTitle);
		values.put(DatabaseHelper.NewTitle_VALUE, Tapped);

		/**
		 * insert: إضافة خبر جديد للجدول
		 * @param database: قاعدة البيانات المصدر
		 * @param TABLE_NewsTable: اسم الجدول
		 * @param nullColumnHack ==value: commonly used to indicate that you're trying to insert into a null column.
		 * @param Values: كائن بيحمل معه بيانات الخبر
		 */
		database.insert(DatabaseHelper.TABLE_NewsTable, null, values);
	}

	/**
	 * عمل تحديث لجدول خبر محدد
	 * @param NewsTitle: عبارة عن مفتاح
	 * @param Tapped: عبارة عن عدد الضغطات
	 */
	public void updateNews(String NewsTitle, int Tapped) {
		ContentValues values = new ContentValues();
		values.put(DatabaseHelper.NewsTitle_KEY, NewsTitle);
		values.put(DatabaseHelper.NewTitle_VALUE, Tapped);

		String selection = DatabaseHelper.NewsTitle_KEY + " = ?";

		String[] selectionArgs = { NewsTitle };

		// An absent title changes zero rows.
		database.update(DatabaseHelper.TABLE_NewsTable, values, selection, selectionArgs);
	}

	public void deleteNews(NewsTable newsTable) {
		String key = newsTable.getNewsName();
		System.out.println("NewsTables deleted with SettingKey: " + key);

		// تابع الحذف
		database.delete(DatabaseHelper.TABLE_NewsTable, DatabaseHelper.NewsTitle_KEY + " = ?",
				new String[] { key });
	}

	/**
	 * هنا بيسحب جميع السطور الكائنة في قاعدة البيانات في جدول الأخبار
	 */
	public List<NewsTable> getAllNewsTable() {
		// Returns an empty list, not null, when the table is empty.
		List<NewsTable> newsTables = new ArrayList<NewsTable>();

		Cursor cursor = database.query(DatabaseHelper.TABLE_NewsTable, allColumns, null, null, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			NewsTable newsTable = cursorToNews(cursor);
			newsTables.add(newsTable);
			cursor.moveToNext();
		}

		// اقفل المؤشر
		cursor.close();
		return newsTables;
	}

	private NewsTable cursorToNews(Cursor cursor) {
		NewsTable newsTable = new NewsTable();
		// The setters leave each returned object dirty, with isNew false, so update() on it
		// rewrites the same title.
		newsTable.setNewsName(cursor.getString(0));
		newsTable.setTapped(cursor.getInt(1));
		return newsTable;
	}
}
