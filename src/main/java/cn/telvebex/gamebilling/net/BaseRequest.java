package cn.telvebex.gamebilling.net;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;

/**
 * A GET request to the subclass's URL with the parameters, URL-encoded, as its query string.
 */
public abstract class BaseRequest {

	protected ParamList paramList;

	public BaseRequest() {
		this(new ParamList());
	}

	public BaseRequest(ParamList paramList) {
		this.paramList = paramList;
	}

	protected abstract String getRequestUrl();

	protected HttpUriRequest createRequest() {
		// An empty parameter list formats to an empty string, so the URL is used as it is, with no
		// trailing "?".
		String query = URLEncodedUtils.format(paramList.getParams(), "UTF-8");
		return new HttpGet(query.isEmpty() ? getRequestUrl() : getRequestUrl() + "?" + query);
	}

}
