/*
 * Holds the suffix from which the lock broadcast's action is built.
 */
package com.pelbelia.lock.constants;

public class LockActionConstants {
	/** Appended to the package name to make the lock broadcast's action. */
	public static final String ACTION_SUFFIX = ".action.LOCK_FLOAT";
}
