// Stand-in for the Facebook-like SDK's service error, ProGuarded to com.a.a.b_2 (not served).
package com.a.a;

/** The service refused a request. */
public class b_2 extends RuntimeException {

	public b_2(String message) {
		super(message);
	}
}
