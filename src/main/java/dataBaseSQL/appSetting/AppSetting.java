package dataBaseSQL.appSetting;

import android.content.Context;

/**
 * <p>
 * يتمثل في الكائن الواحد في جدول إعدادات البرنامج
 * </p>
 */
public class AppSetting {
	/*
	 * (1) @param SettingKey: عبارة عن مفتاح للوصول للإعداد
	 * (2) @param SettingValue: عبارة عن قيمة الإعداد
	 * @see (2)وكذلك بالحقل رقم AppSetting_VALUE ونضع قيمة الإعداد في الحقل رقم  AppSetting_KEY
	 */
	private String key, value;

	/*
	 * إذا كان السطر يحتاج إلى تحديث فسوف تكون قيمتها true
	 * @param isNew: كذلك إذا كان الإعداد جديد
	 */
	public boolean isDirty, isNew;

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

	public void setKey(String key) {
		this.key = key;
		isDirty = true;
	}

	public void setValue(String value) {
		this.value = value;
		isDirty = true;
	}

	/*
	 * نستخدمها في حالة أننا ما بدنا إنه يعدل عا السطر إذا حطينا له قيمة جديدة
	 */
	public void clean() {
		// Called after loading so the value just read is not written back by update().
		isDirty = false;
	}

	/*
	 * جعل هذه القيمة جديدة
	 * @param isNew: يتم إضافة كائن جديد
	 */
	public void makeNew() {
		// Set when no row exists for the key, so the next update() inserts instead of updating.
		isNew = true;
	}

	/**
	 *            هذه الدالة تعمل على تحميل قيمة الإعداد
	 *            من قاعدة البيانات
	 * @param settingKey: عبارة عن مفتاح للوصول للإعداد
	 */
	public void load(String settingKey, Context context) {
		// Must be set before the query, because getAppSetting selects by getKey().
		key = settingKey;
		AppSettingDataSource ds = new AppSettingDataSource(context);
		ds.open();
		ds.getAppSetting(this);
		ds.close();
	}

	/**
	 * إذا كانت تلك الفئة قابلة للتحديث في إعدادات البرنامج
	 * يتم التحديث
	 */
	public void update(Context context) {
		// Only writes after a setter has run. On insert the value must be non-null, because
		// SettingValue is NOT NULL.
		if (isDirty) {
			AppSettingDataSource ds = new AppSettingDataSource(context);
			ds.open();

			if (isNew) {
				ds.createAppSetting(key, value);
				isNew = false;
			} else {
				ds.updateAppSetting(key, value);
			}

			// تحديث القيمة
			isDirty = false;
			ds.close();
		}
	}

	@Override
	public String toString() {
		return value;
	}

}
