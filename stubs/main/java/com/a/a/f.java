// Stand-in for the Facebook-like SDK's dialog error, ProGuarded to com.a.a.f (not served).
package com.a.a;

/** A dialog could not be shown or completed. */
public class f extends Exception {

	public f(String message) {
		super(message);
	}
}
