// Stand-in for xUtils 2's HttpRequest: a small working replacement written from this app's callers (only its method enum is used).
package com.lidroid.xutils.http.client;

public class HttpRequest {
	public enum HttpMethod {
		/**
		 * Only POST here; the library's enum also has GET, PUT, DELETE and other methods.
		 */
		POST
	}
}
