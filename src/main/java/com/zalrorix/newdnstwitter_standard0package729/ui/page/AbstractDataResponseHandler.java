package com.zalrorix.newdnstwitter_standard0package729.ui.page;

public interface AbstractDataResponseHandler<T> {

	public void resultAvailable(int pageNo,T result);
	
	public void resultTopAvailable(int pageNo, T result);
}
