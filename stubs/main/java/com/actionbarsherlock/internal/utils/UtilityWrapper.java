// Stand-in for ActionBarSherlock's com.actionbarsherlock.internal.utils.UtilityWrapper (not in the 4.4.0 jar).
package com.actionbarsherlock.internal.utils;

import java.lang.reflect.Method;

/** Reflection helpers that answer null instead of throwing. */
public final class UtilityWrapper {

	private UtilityWrapper() {
	}

	/** The method of that name and parameter types declared by a superclass of cls, nearest first; null if none. */
	public static Method safelyGetSuperclassMethod(Class<?> cls, String methodName, Class<?>... parametersType) {
		for (Class<?> superclass = cls.getSuperclass(); superclass != null; superclass = superclass.getSuperclass()) {
			try {
				return superclass.getDeclaredMethod(methodName, parametersType);
			} catch (NoSuchMethodException e) {
				// look further up
			}
		}
		return null;
	}

	/** Invokes the method on receiver; null if it cannot be invoked or throws. */
	public static Object safelyInvokeMethod(Method method, Object receiver, Object... args) {
		try {
			return method.invoke(receiver, args);
		} catch (Exception e) {
			return null;
		}
	}
}
