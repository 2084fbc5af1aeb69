/*
 * Produces HMAC-SHA1 signatures, Base64 encoded, over the HTTP method, the secret, the request
 * path and the sorted parameters. The key is the secret plus "&", with the token secret appended
 * once setToken is called.
 */
package cn.telvebex.gamebilling.net;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import cn.telvebex.sdk.util.Base64;

public class Signer {
	
	private String key;
	private String secret;
	private String token;
	private String signingKey;
	
	public String getKey() {
		return key;
	}
	
	public Signer(String apiKey, String apiSecret) {
		key=apiKey;
		secret=apiSecret;
		// Before setToken the key is the secret followed by "&", so secret "s" gives "s&".
		signingKey=new StringBuilder(String.valueOf(secret)).append("&").toString();
	}
	
	public void setToken(String token, String tokenSecret) {
		this.token = token;
		signingKey=new StringBuilder(String.valueOf(secret)).append("&").append(tokenSecret).toString();
	}
	
	public String sign(String httpMethod, String requestPath,
			long timestamp, ParamList params) {
		if (token != null) {
			// The token is added to the caller's ParamList, so signing the same list twice adds a
			// second token pair.
			params.put("token", token);
		}
		StringBuilder baseString = new StringBuilder();
		// For GET, secret s, path /p and params a=1, the base string is "GET+s+/p+a=1".
		baseString.append(httpMethod).append('+');
		baseString.append(secret).append('+');
		baseString.append(requestPath).append('+');
		String ps = params.toSortedQueryString();
		baseString.append(ps == null ? "" : ps);
		try {
			Key privateKey = new SecretKeySpec(signingKey.getBytes("UTF-8"), "HmacSHA1");
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(privateKey);
			byte[] digest = mac.doFinal(baseString.toString().getBytes("UTF-8"));
			// Line breaks from the encoder are removed, and any encoding or key error makes sign
			// return null.
			return new String(Base64.encode(digest, 0)).replace("\r\n", "");
		} catch (UnsupportedEncodingException e) {} catch (InvalidKeyException e) {} catch (NoSuchAlgorithmException e) {}
		return null;
	}

}
