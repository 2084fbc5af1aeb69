package cn.telvebex.gamebilling.net;

import java.util.Comparator;

import org.apache.http.NameValuePair;

/**
 * Orders parameters by name, then by value; a null value sorts before any other value.
 */
public class ParamComparator implements Comparator<NameValuePair> {

	private static final Comparator<String> VALUES = Comparator.nullsFirst(Comparator.<String>naturalOrder());

	public int compare(NameValuePair a, NameValuePair b) {
		// Names must not be null, because only values are compared with null tolerance.
		int result = a.getName().compareTo(b.getName());
		return result != 0 ? result : VALUES.compare(a.getValue(), b.getValue());
	}

}
