package com.orange.authentication.manager.ui;

import android.content.Context;

/**
 * <p>
 * Interface to provide the context
 * </p>
 */
public interface ContextProvider {
	/**
	 * Returns the Context that the implementer works in.
	 */
	Context getContext();
}
