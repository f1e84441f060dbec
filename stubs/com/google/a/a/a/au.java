/*
 * Stand-in for com.google.a.a.a.au, the hit builder (MapBuilder-style) of an obfuscated analytics
 * library that no package registry serves. Written from its callers: BizLogic/events/EventLogger
 * (au.a(category, action, label, value) then #a()) and the app's class aj
 * (new au().a(campaign).a()).
 *
 * Event fields: &t=event, &ec=category, &ea=action, &el=label, &ev=value (decimal; left out when
 * null, as are null strings). Campaign parameters: utm_source -> &cs, utm_medium -> &cm,
 * utm_campaign -> &cn, utm_term -> &ck, utm_content -> &cc, utm_id -> &ci, gclid -> &gclid,
 * dclid -> &dclid.
 */
package com.google.a.a.a;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class au {

	private final Map<String, String> params = new HashMap<String, String>();

	public au() {
	}

	/** An event hit with its four fields. */
	public static au a(String category, String action, String label, Long value) {
		au builder = new au();
		builder.params.put("&t", "event");
		builder.set("&ec", category);
		builder.set("&ea", action);
		builder.set("&el", label);
		builder.set("&ev", value == null ? null : value.toString());
		return builder;
	}

	/** Adds the campaign parameters found in a URL or query string ("utm_source=a&utm_medium=b"). */
	public au a(String campaign) {
		if (campaign == null) {
			return this;
		}
		String query = campaign;
		int hash = query.indexOf('#');
		if (hash >= 0) {
			query = query.substring(0, hash);
		}
		int mark = query.indexOf('?');
		if (mark >= 0) {
			query = query.substring(mark + 1);
		}
		for (String pair : query.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = decode(eq < 0 ? pair : pair.substring(0, eq));
			String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
			String key = campaignKey(name);
			if (key != null && !value.isEmpty()) {
				params.put(key, value);
			}
		}
		return this;
	}

	/** A copy of the parameters built so far. */
	public Map<String, String> a() {
		return new HashMap<String, String>(params);
	}

	private void set(String key, String value) {
		if (value != null) {
			params.put(key, value);
		}
	}

	private static String campaignKey(String name) {
		switch (name) {
			case "utm_source": return "&cs";
			case "utm_medium": return "&cm";
			case "utm_campaign": return "&cn";
			case "utm_term": return "&ck";
			case "utm_content": return "&cc";
			case "utm_id": return "&ci";
			case "gclid": return "&gclid";
			case "dclid": return "&dclid";
			default: return null;
		}
	}

	private static String decode(String text) {
		try {
			return URLDecoder.decode(text, "UTF-8");
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			return text;
		}
	}
}
