/*
 * Shows a vote page in a WebView under a skinned title bar, using the URL passed as the "vote_url"
 * intent extra. The first load and every link clicked inside the page get query parameters for the
 * source, font size, page count and the user name.
 */
package com.zalrorix.newdnstwitter_standard0package729.son_view;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.zalrorix.newdnstwitter_standard0package729.R;
import com.zalrorix.newdnstwitter_standard0package729.constant.Constants;
import com.zalrorix.newdnstwitter_standard0package729.util.ChangeSkinUtil;
import com.zalrorix.newdnstwitter_standard0package729.util.LoginStatusUtil;

public class VoteDetail extends Activity{
	private String url;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.son_view);
		LinearLayout skinLayout = (LinearLayout)findViewById(R.id.top);
		skinLayout.setBackgroundResource(ChangeSkinUtil.getSkinId(this));
		url = this.getIntent().getStringExtra("vote_url");
		initVoteView();
	}
	
	private void initVoteView(){
		ImageButton btnBack = (ImageButton)findViewById(R.id.btn_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		WebView contentWeb = (WebView) findViewById(R.id.content);
		// The parameters are added with '&', so the passed URL is expected to already contain a
		// query. The user name goes through Uri.encode so that characters such as spaces cannot
		// break the query.
		contentWeb.loadUrl(url + "&from=android&fontsize=" + Constants.textSize
        		+ "&p=y&pagecount=20&username=" + Uri.encode(LoginStatusUtil.getUserName(this)));
		contentWeb.setWebViewClient(mWebViewClient);
	}
		
	private WebViewClient mWebViewClient = new WebViewClient() {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// Returning true stops the WebView from loading the clicked URL itself, so only the
			// version with parameters is loaded.
			view.loadUrl(url + "&from=android&fontsize=" + Constants.textSize
	        		+ "&p=y&pagecount=20&username=" + Uri.encode(LoginStatusUtil.getUserName(VoteDetail.this)));
			return true;
		}
	};
}
