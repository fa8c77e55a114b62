package com.dordetro.trackingsdk;

import android.content.Context;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * One tracking event, serialized by toString into URL query parameters.
 */
final class TrackingEvent {

	private String productId;
	private String clientTokenId;
	private ActionType actionType;
	private String action;
	private String group;
	private String label;
	private String value;
	private long eventTimestamp;

	TrackingEvent(Context context, String productId, String clientTokenId,
			String action, ActionType actionType) {
		this.productId = productId;
		this.clientTokenId = clientTokenId;
		this.group = "AndroidApp";
		this.action = action;
		this.actionType = actionType;
		// The label is the application's label, from its resource or its literal text.
		this.label = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
		this.value = "1";
		// Timestamps are whole seconds since the epoch, e.g. 1700000000123 ms becomes 1700000000.
		this.eventTimestamp = System.currentTimeMillis() / 1000L;
	}

	TrackingEvent(String productId, String clientTokenId, String group,
			String action, String label, String value) {
		this.productId = productId;
		this.clientTokenId = clientTokenId;
		this.group = group;
		this.action = action;
		// Events built with this constructor are always Custom.
		this.actionType = ActionType.Custom;
		this.label = label;
		// A null value is sent as "0", while the Context constructor always sends "1".
		this.value = value == null ? "0" : value;
		this.eventTimestamp = System.currentTimeMillis() / 1000L;
	}

	/**
	 * Returns a string containing the encoded values of all non-null variables
	 * in the form "&key1=Value1&key2=Value2", or an empty string on failure
	 */
	@Override
	public final String toString() {
		// Any encoding failure yields an empty string instead of an exception.
		String result = "";
		try {
			result += this.buildQueryString();
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Returns a string containing the encoded values of all non-null variables
	 * in the form "&key1=Value1&key2=Value2"
	 */
	private String buildQueryString() throws Exception {
		String resultString = "";
		Map<String, String> nameValues = new HashMap<String, String>();
		nameValues.put("ProductId", this.productId);
		nameValues.put("ClientTokenId", this.clientTokenId);
		// String.valueOf turns a null actionType into the text "null", so this key is never
		// skipped.
		nameValues.put("ActionType", String.valueOf(this.actionType));
		nameValues.put("Action", this.action);
		nameValues.put("Group", this.group);
		nameValues.put("Label", this.label);
		nameValues.put("Value", this.value);
		nameValues.put("EventTimeStamp", String.valueOf(this.eventTimestamp));
		// HashMap keeps no fixed order, so the parameter order in the output may vary.
		for (Map.Entry<String, String> entry : nameValues.entrySet()) {
			// Null fields are left out entirely rather than sent empty.
			if (entry.getValue() != null) {
				resultString += "&" + entry.getKey() + "="
						+ URLEncoder.encode(entry.getValue(), "UTF-8");
			}
		}
		return resultString;
	}

}
