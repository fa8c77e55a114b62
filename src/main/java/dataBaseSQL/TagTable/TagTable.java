/*
 * Holds one row of the tag table in memory and tracks whether it must be written back. loadForTag
 * fills it through TagTableDataSource and marks it new when no row exists, the setters mark it
 * dirty, and update then inserts or updates the row, but only when dirty.
 */
package dataBaseSQL.TagTable;

import android.content.Context;

/**
 * <p>
 * يتمثل في الكائن الواحد في جدول العلامات
 * </p>
 */
public class TagTable {

	private int tapCount;
	private int popularityCount;
	private int shareCount;
	private int secondTimeInside;
	private int catogoryTap;
	private String tagName;
	/**
	 * Every setter sets isDirty, and a load or a write clears it; isNew decides between insert and
	 * update and stays false until loadForTag runs.
	 */
	public boolean isDirty, isNew;

	public int getCatogoryTap() {
		return catogoryTap;
	}

	public int getPopularityCount() {
		return popularityCount;
	}

	public int getSecondTimeInside() {
		return secondTimeInside;
	}

	public int getShareCount() {
		return shareCount;
	}

	public int getTapCount() {
		return tapCount;
	}

	public String getTagName() {
		return tagName;
	}

	public void setCatogoryTap(int catogoryTap) {
		this.catogoryTap = catogoryTap;
		isDirty = true;
	}

	public void setPopularityCount(int popularityCount) {
		this.popularityCount = popularityCount;
		isDirty = true;
	}

	public void setSecondTimeInside(int secondTimeInside) {
		this.secondTimeInside = secondTimeInside;
		isDirty = true;
	}

	public void setShareCount(int shareCount) {
		this.shareCount = shareCount;
		isDirty = true;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
		isDirty = true;
	}

	public void setTapCount(int tapCount) {
		this.tapCount = tapCount;
		isDirty = true;
	}

	/**
	 *            هذه الدالة تعمل على تحميل معلومات العلامة
	 *            من قاعدة البيانات
	 */
	public void loadForTag(String tagName, Context context) {
		// Set directly so the query in loadTagTable can use it as its key; no dirty mark is needed
		// because the load resets isDirty.
		this.tagName = tagName;
		TagTableDataSource ds = new TagTableDataSource(context);
		ds.open();
		ds.loadTagTable(this);
		ds.close();
	}

	/**
	 * عمل تحديث للبيانات الموجودة إذا كانت تلك الفئة قابلة للتحديث
	 *            نظرا لأننا يُمكِن أن نُحدِّث عدد الضغطات
	 */
	public void update(Context context) {
		// Nothing is written unless a setter ran since the last load or write.
		if (isDirty) {
			TagTableDataSource ds = new TagTableDataSource(context);
			ds.open();

			if (isNew) {
				ds.createTagTable(tagName, tapCount, popularityCount, shareCount, secondTimeInside, catogoryTap);
				isNew = false;
			} else {
				ds.updateTagTable(tagName, tapCount, popularityCount, shareCount, secondTimeInside, catogoryTap);
			}
			isDirty = false;

			ds.close();
		}
	}

	@Override
	public String toString() {
		return tagName;
	}
}
