package com.renrofen;

public interface UrlProvider {

	/**
	 * 通过业务key获取业务host.
	 *
	 * @param key 业务key
	 * @return 业务host
	 */
	String getBaseUrl(String key);

	/**
	 * Overload that takes a holder key plus the source url.
	 */
	String getBaseUrl(String holderKey, String sourceUrl);

}
