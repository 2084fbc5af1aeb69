/*
 * Holds an ordered list of name-value pairs that keeps duplicate names, filled by put, by
 * flattening a nested map, or by copying another list. The pairs are joined into a query string
 * either in insertion order or in a sorted copy, and the stored order is never changed.
 */
package cn.telvebex.gamebilling.net;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ParamList {
	
	ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
	
	public ParamList() {
	}
	
	/**
	 * Nested maps are flattened into bracketed names, so {"a": {"b": "1"}} becomes the pair
	 * a[b]=1.
	 */
	public ParamList(Map map) {
		addMapParams(map, null);
	}
	
	/**
	 * The new list holds the same pair objects, but later puts to either list do not affect the
	 * other.
	 */
	public ParamList(ParamList p) {
		params.addAll(p.getParams());
	}
	
	public List getParams() {
		return params;
	}
	
	/**
	 * Returns the first match in insertion order; a null or empty key gives null, as does a
	 * matching pair whose value is null.
	 */
	public String getValue(String key) {
		if (params != null && !TextUtils.isEmpty(key)) {
			for (NameValuePair param : params) {
				if (key.equals(param.getName())) {
					return param.getValue();
				}
			}
		}
		return null;
	}
	
	public boolean containsKey(String key) {
		if (params != null && !TextUtils.isEmpty(key)) {
			for (NameValuePair param : params) {
				if (key.equals(param.getName())) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Removes only the first pair with that name, and returns at once so the loop never continues
	 * after the list has changed.
	 */
	public NameValuePair removeParam(String key) {
		for (NameValuePair param : params) {
			if (param.getName().equals(key)) {
				params.remove(param);
				return param;
			}
		}
		return null;
	}
	
	@SuppressWarnings("unchecked")
	public List sortedParams() {
		List temp = new ArrayList();
		temp.addAll(params);
		Collections.sort(temp, new ParamComparator());
		return temp;
	}
	
	public void put(String key, String value) {
		// A repeated name is appended as a new pair rather than replacing the old one.
		params.add(new BasicNameValuePair(key, value));
	}
	
	public String toQueryString() {
		return join(getParams());
	}
	
	public String toSortedQueryString() {
		return join(sortedParams());
	}
	
	@SuppressWarnings("unchecked")
	private static String join(List parameters) {
		StringBuilder sb = null;

	    for (NameValuePair parameter : (List<NameValuePair>) parameters) {
	        if (sb == null)
	            sb = new StringBuilder();
	        else
	            sb.append('&');

	        sb.append(parameter.getName()).append('=');

	        if (parameter.getValue() != null)
	            sb.append(parameter.getValue());
	    }

	    return sb == null ? null : sb.toString();
	}
	
	private void addMapParams(Map map, String parentKey) {
		Map.Entry pair;
		for (Iterator iter = map.entrySet().iterator(); iter.hasNext();) {
			pair = (Map.Entry) iter.next();
			String key;
			if (parentKey == null)
				key = (String) pair.getKey();
			else
				key = new StringBuilder(parentKey).append("[").append(
						(String) pair.getKey()).append("]").toString();
			Object value = pair.getValue();
			if (value instanceof Map)
				addMapParams(asMap(value), key);
			else
				put(key, value.toString());
		}
	}

	private final Map asMap(Object object) {
		return (Map) object;
	}

}
