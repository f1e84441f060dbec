/*
 * Stand-in for com.google.a.a.a.aq, a helper of an obfuscated analytics library that no package
 * registry serves. Written from its caller, the app's class aj: aq.a(params) gives the hit
 * in the form it is stored (sent) in: each key without its leading '&', entries with a null key or
 * value left out, keys in sorted order.
 */
package com.google.a.a.a;

import java.util.Map;
import java.util.TreeMap;

class aq {

	static Map<String, String> a(Map params) {
		Map<String, String> wire = new TreeMap<String, String>();
		for (Object entry : params.entrySet()) {
			Map.Entry e = (Map.Entry) entry;
			if (e.getKey() == null || e.getValue() == null) {
				continue;
			}
			String key = e.getKey().toString();
			if (key.startsWith("&")) {
				key = key.substring(1);
			}
			wire.put(key, e.getValue().toString());
		}
		return wire;
	}
}
