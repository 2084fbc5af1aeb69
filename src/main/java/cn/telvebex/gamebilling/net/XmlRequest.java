/*
 * Adds headers asking for an XML response to whatever request the base class builds.
 */
package cn.telvebex.gamebilling.net;

import org.apache.http.client.methods.HttpUriRequest;

public abstract class XmlRequest extends BaseRequest {
	
	public XmlRequest() {
	}
	
	public XmlRequest(ParamList paramList) {
		super(paramList);
	}
	
	@Override
	protected HttpUriRequest createRequest() {
		HttpUriRequest hr = super.createRequest();
		hr.addHeader("Accept", "application/xml");
		hr.addHeader("Response-Type", "xml");
		return hr;
	}

}
