// Stand-in for the Facebook-like SDK's dialog listener, ProGuarded to com.a.a.e (not served).
package com.a.a;

import android.os.Bundle;

/** Answer of a SocialSession sign-in or dialog: completed, service error, dialog error, cancelled. */
public interface e {

	void a(Bundle values);

	void a(b_2 error);

	void a(f error);

	void a();
}
