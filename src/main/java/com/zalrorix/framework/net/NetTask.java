/*
 * Posts a request body to a URL on a background thread, retries failed replies, parses the answer
 * and reports it back on the UI thread. execute receives the URL as its first argument.
 * doInBackground stores that URL in mainURL, gets the body from the parser's getSendXML, and calls
 * net up to three times. net returns the reply text, or "error" when any caught exception occurs.
 * onPostExecute shows a network-error dialog when the result is null, then passes the result to
 * the callback in every case.
 */
package com.zalrorix.framework.net;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.AsyncTask;

import com.zalrorix.framework.entity.BaseEntity;
import com.zalrorix.framework.parser.AbstractBaseParser;
import com.zalrorix.newdnstwitter_standard0package729.R;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

public class NetTask extends AsyncTask<String, String, BaseEntity> {

	/**
	 * 主URL
	 */
	private String mainURL = "";
	/**
	 * 子URL
	 */
	private String subURL = "";
	/**
	 * 网络请求结果的回调接口
	 */
	private NetTaskResultInterface nwri = null;
	/**
	 * 实体解析
	 */
	private AbstractBaseParser mBaseParse = null;

	private Activity mActivity = null;
	
	private String cmwap = "10.0.0.172";

	public NetTask(NetTaskResultInterface back,AbstractBaseParser baseParse,Activity activity) {
		nwri = back;
		mBaseParse = baseParse;
		mActivity = activity;
	}

	/**
	 * 检查URL，分离出主URL和子URL
	 * 
	 * @param url
	 */
	private void checkURL(String url) {
		if (url != null) {
			if (!"".equals(url)) {
				// Everything before the first slash becomes mainURL and the rest, slash included,
				// becomes subURL; "host/a/b" gives "host" and "/a/b". A url with no slash makes
				// indexOf return -1, and substring then throws StringIndexOutOfBoundsException.
				int poisition = url.indexOf("/");
				mainURL = url.substring(0, poisition);
				subURL = url.substring(poisition, url.length());
			}
		}
	}

	/**
	 * 该方法必须在UI线程中执行，表示后台执行完成后，该方法将被UI线程调度；
	 * 结果为空时弹出网络错误提示，然后回调结果
	 * @param result
	 * 
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected void onPostExecute(BaseEntity result) {
		super.onPostExecute(result);
		// A null result means net gave back exactly "error" or the parser returned null; either
		// way the user sees the dialog before the callback runs.
		if(result == null){
			String message = mActivity.getResources().getString(R.string.netdateerror);
			AlertDialog.Builder dlg = new AlertDialog.Builder(mActivity);
			dlg.setMessage(message);
			dlg.setPositiveButton(R.string.ok, null);
			dlg.show();
		}
		// The callback also receives null results, so implementations must handle null.
		nwri.netTaskResultInterface(result);
	}

	/**
	 * 后台线程，网络访问
	 * @param url
	 * 请求的地址URL
	 * 
	 * @see android.os.AsyncTask#doInBackground(java.lang.Object[])
	 */
	@Override
	protected BaseEntity doInBackground(String... url) {
		mainURL = url[0];
		String sendtext = mBaseParse.getSendXML();
		// 失败时最多再重试两次
		String backString = net(sendtext);
		// A reply counts as failed when it is null, empty or contains "error" anywhere, which
		// allows at most three calls in total.
		if(backString == null || "".equals(backString) || backString.indexOf("error") != -1){
			backString = net(sendtext);
			if(backString == null || "".equals(backString) || backString.indexOf("error") != -1){
				backString = net(sendtext);
			}
		}
		// Only the exact string "error" maps to null; an empty reply, or one that merely contains
		// "error", still goes to the parser.
		if("error".equals(backString)){
			return null;
		}
		return mBaseParse.parser(backString);// 解析
	}
	
	private String net(String sendtext){ 
		URL url = null;
		HttpURLConnection conn = null;
		InputStream is = null;
		BufferedWriter bw = null;
		ByteArrayOutputStream baos = null;
		String back = "";
		try {
			url = new URL(mainURL);
			conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("content-type",
					"text/html");
			conn.setConnectTimeout(60000);// 60 seconds
			conn.setReadTimeout(60000);// 60 seconds
			conn.connect();
			bw = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream(), "UTF-8"));
			bw.write(sendtext);
			bw.flush();
			// The body is fully written and the writer closed before getInputStream asks for the
			// response.
			bw.close();
			is = conn.getInputStream();
			baos = new ByteArrayOutputStream();
			byte[] b = new byte[256];
			int len = -1;
			// read returns -1 only at end of stream, so this loop copies the whole reply in chunks
			// of up to 256 bytes.
			while ((len = is.read(b)) >= 0) {
				baos.write(b, 0, len);
			}

			byte[] datas = baos.toByteArray();
			baos.close();
			back = new String(datas, "UTF-8");
			is.close();
		} catch (MalformedURLException e) {
			e.printStackTrace();
			back = "error";
		} catch (ProtocolException e) {
			e.printStackTrace();
			back = "error";
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			back = "error";
		} catch (IOException e) {
			e.printStackTrace();
			back = "error";
		} finally{
			// Closing again here covers the exception paths; closing these streams a second time
			// has no further effect.
			if(baos != null){
				try {
					baos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(is != null){
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(bw != null){
				try {
					bw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return back;
	}
}
