/*
 * Reads and writes rows of the tag table, keyed by tag name, on behalf of TagTable. open must be
 * called before any other method, since database stays null until then, and close releases the
 * helper; TagTable opens a fresh instance for each load or write and closes it afterwards.
 */
package dataBaseSQL.TagTable;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import dataBaseSQL.DatabaseHelper;

/**
 * <p>
 * مصدر عمل عملية الربط مع قاعدة البيانات لجدول العلامات
 * </p>
 */
public class TagTableDataSource {

	/**
	 * الـ: database : عبارة عن قاعدة البيانات التي سوف يتم السحب منها
	 * dbHelper: عبارة عن كائن من الكلاس DatabaseHelper
	 * allColumns: عبارة عن جميع الحقول والأعمدة
	 */
	private SQLiteDatabase database;
	private DatabaseHelper dbHelper;
	/**
	 * Order matters: cursorToTag reads the columns by index 0 to 5 in exactly this order.
	 */
	private String[] allColumns = { DatabaseHelper.TagTable_KEY, DatabaseHelper.TagTable_TAP_COUNT,
			DatabaseHelper.TagTable_SCORE_COUNT, DatabaseHelper.TagTable_SHARE_COUNT,
			DatabaseHelper.TagTable_TIME_INSIDE, DatabaseHelper.TagTable_CATEGORY_TAP, };

	public TagTableDataSource(Context context) {
		dbHelper = new DatabaseHelper(context);
	}

	public void open() throws SQLException {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	/**
	 * TagTable only calls this when loadTagTable found no row for the name, so the primary key
	 * does not clash.
	 */
	public void createTagTable(String tagName, int tapCount, int scoreCount, int shareCount, int timeInside,
			int catogoryTapCount) {
		ContentValues values = new ContentValues();

		values.put(DatabaseHelper.TagTable_KEY, tagName);
		values.put(DatabaseHelper.TagTable_TAP_COUNT, tapCount);
		values.put(DatabaseHelper.TagTable_SCORE_COUNT, scoreCount);
		values.put(DatabaseHelper.TagTable_SHARE_COUNT, shareCount);
		values.put(DatabaseHelper.TagTable_TIME_INSIDE, timeInside);
		values.put(DatabaseHelper.TagTable_CATEGORY_TAP, catogoryTapCount);

		database.insert(DatabaseHelper.TABLE_TagTable, null, values);

	}

	public void updateTagTable(String tagName, int tapCount, int scoreCount, int shareCount, int timeInside,
			int catogoryTapCount) {
		ContentValues values = new ContentValues();
		values.put(DatabaseHelper.TagTable_KEY, tagName);
		values.put(DatabaseHelper.TagTable_TAP_COUNT, tapCount);
		values.put(DatabaseHelper.TagTable_SCORE_COUNT, scoreCount);
		values.put(DatabaseHelper.TagTable_SHARE_COUNT, shareCount);
		values.put(DatabaseHelper.TagTable_TIME_INSIDE, timeInside);
		values.put(DatabaseHelper.TagTable_CATEGORY_TAP, catogoryTapCount);

		// Matches the single row with this name; all six columns, the key included, are rewritten
		// with the given values.
		String selection = DatabaseHelper.TagTable_KEY + " = ?";

		String[] selectionArgs = { tagName };

		database.update(DatabaseHelper.TABLE_TagTable, values, selection, selectionArgs);
	}

	public void deleteTag(TagTable tag) {
		String key = tag.getTagName();
		System.out.println("TagTable deleted with key: " + key);

		// تابع الحذف
		database.delete(DatabaseHelper.TABLE_TagTable, DatabaseHelper.TagTable_KEY + " = ?", new String[] { key });
	}

	/**
	 * السحب من قاعدة البيانات تبع علامة محددة
	 */
	public void loadTagTable(TagTable tagTable) {
		String[] selectionArgs = { tagTable.getTagName() };
		Cursor cursor = database.query(DatabaseHelper.TABLE_TagTable, allColumns,
				DatabaseHelper.TagTable_KEY + " = ?", selectionArgs, null, null, null);
		// Starts as new and is cleared once any row is read; with no match the cursor is empty,
		// moveToFirst leaves it after the last row, the loop is skipped and isNew stays true.
		tagTable.isNew = true;

		// بتحط المؤشر بتاع الداتا بيز على أول سطر
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			cursorToTag(cursor, tagTable);
			tagTable.isNew = false;
			cursor.moveToNext();
		}

		// اقفل هذا المؤشر
		cursor.close();
		// Required because cursorToTag goes through the setters, which mark the object dirty even
		// though it now matches the stored row.
		tagTable.isDirty = false;
	}

	private void cursorToTag(Cursor cursor, TagTable tag) {
		tag.setTagName(cursor.getString(0));
		tag.setTapCount(cursor.getInt(1));
		tag.setPopularityCount(cursor.getInt(2));
		tag.setShareCount(cursor.getInt(3));
		tag.setSecondTimeInside(cursor.getInt(4));
		tag.setCatogoryTap(cursor.getInt(5));
	}
}
