/*
 * Delivers a loaded result with an int state, with one method for normal loads and one for top
 * refreshes.
 */
package com.zalrorix.newdnstwitter_standard0package729.ui.page;

public interface AbstractDataResponseHandler<T> {

	public void resultAvailable(int state,T result);
	
	public void resultTopAvailable(int state, T result);
}
