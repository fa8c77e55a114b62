package dataBaseSQL.newsTable;

import android.content.Context;

/**
 * <p>
 * يتمثل في الكائن الواحد في جدول الأخبار
 * </p>
 */
public class NewsTable {

	private int tapped;
	private String newsName;
	public boolean isDirty, isNew;

	public int getTapped() {
		return tapped;
	}

	public String getNewsName() {
		return newsName;
	}

	public void setNewsName(String newsName) {
		this.newsName = newsName;
		isDirty = true;
	}

	public void setTapped(int tapped) {
		this.tapped = tapped;
		isDirty = true;
	}

	/**
	 *            هذه الدالة تعمل على تحميل معلومات الخبر
	 *            من قاعدة البيانات
	 */
	public void loadForName(String newsName, Context context) {
		// Assigned directly so the name used by loadNews does not go through the setter.
		this.newsName = newsName;
		NewsTableDataSource ds = new NewsTableDataSource(context);
		ds.open();
		ds.loadNews(this);
		ds.close();
	}

	/**
	 * عمل تحديث للبيانات الموجودة إذا كانت تلك الفئة قابلة للتحديث
	 *            نظرا لأننا يُمكِن أن نُحدِّث عدد الضغطات
	 */
	public void update(Context context) {
		// Call loadForName first. With the default isNew of false, update() only issues an UPDATE,
		// which matches nothing for an unstored title.
		if (isDirty) {
			NewsTableDataSource ds = new NewsTableDataSource(context);
			ds.open();

			if (isNew) {
				ds.createNews(newsName, tapped);
				// The row now exists, so later saves update it.
				isNew = false;
			} else {
				ds.updateNews(newsName, tapped);
			}
			isDirty = false;
			ds.close();
		}
	}

	@Override
	public String toString() {
		return newsName;
	}
}
