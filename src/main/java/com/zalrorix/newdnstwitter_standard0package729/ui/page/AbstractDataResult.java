/*
 * Mutable holder for one page of values plus its maxItems count.
 */
package com.zalrorix.newdnstwitter_standard0package729.ui.page;

import java.util.ArrayList;

public class AbstractDataResult<T> {
	public int maxItems;
	public ArrayList<T> values;
}
