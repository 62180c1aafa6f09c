/*
 * Runs the app's server requests. Each method wraps the given parser in a new NetAdapter that
 * points at either the main URL (album list, contact info) or the member URL (login, password
 * recovery, registration, password change), posts it, and turns the returned entity into a
 * DnsResult. The parser supplies both the request body and the entity type it builds. The method
 * only checks that type with instanceof: on a match it sets STATUS_SUCCESS and data, otherwise
 * STATUS_FAILD. The adapter field is replaced on each call, so a controller keeps only its latest
 * request's adapter.
 */
package com.zalrorix.newdnstwitter_standard0package729.ctr;

import android.app.Activity;

import com.zalrorix.newdnstwitter_standard0package729.model.AlbumEntity;
import com.zalrorix.newdnstwitter_standard0package729.model.AlbumListEntity;
import com.zalrorix.newdnstwitter_standard0package729.model.ContactUsEntity;
import com.zalrorix.newdnstwitter_standard0package729.model.ResultEntity;
import com.zalrorix.newdnstwitter_standard0package729.net.NetAdapter;
import com.zalrorix.newdnstwitter_standard0package729.util.DnsConstants;
import com.zalrorix.newdnstwitter_standard0package729.util.DnsResult;
import com.zalrorix.newdnstwitter_standard0package729.util.UrlControlUtil;

import java.util.List;

import com.zalrorix.framework.entity.BaseEntity;
import com.zalrorix.framework.parser.AbstractBaseParser;

public class DnsController {
	private Activity mActivity;
	private NetAdapter mServerAdapter;

	public DnsController(Activity activity) {
		mActivity = activity;
	}

	public DnsResult getAlbumList(AbstractBaseParser baseparser) {
		mServerAdapter = new NetAdapter(mActivity, baseparser,
				UrlControlUtil.getInstance(mActivity).getMainUrl());
		// invokeServerPost returns the parsed entity. Anything that is not an AlbumListEntity,
		// including null, falls to the failure branch.
		BaseEntity baseEntity = mServerAdapter.invokeServerPost();
		DnsResult dnsResult = new DnsResult();
		if(baseEntity instanceof AlbumListEntity) {
			AlbumListEntity listEntity = (AlbumListEntity) baseEntity;
			List<AlbumEntity> list = listEntity.list;
			dnsResult.status = DnsConstants.STATUS_SUCCESS;
			// 设置内容
			dnsResult.data = list;
			// An empty list leaves totalSize untouched, so only status and data are set.
			if (list.size() > 0) {
				// Any value other than exactly "no" counts as more pages. For example, 12 albums
				// with "no" give a totalSize of 12, while 12 albums with "yes" give
				// Integer.MAX_VALUE, which stays above any count loaded so far.
				if(listEntity.isExistNextPage.equals("no")) {
					dnsResult.totalSize = list.size();
				} else {
					dnsResult.totalSize = Integer.MAX_VALUE;
				}
			}
		} else {
			dnsResult.status = DnsConstants.STATUS_FAILD;
		}
		
		return dnsResult;
	}
	
	//登陆
	public DnsResult doLogin(AbstractBaseParser baseParser) {
		String url = UrlControlUtil.getInstance(mActivity).getMemberUrl();
		mServerAdapter = new NetAdapter(mActivity,baseParser, url);
		BaseEntity baseEntity = mServerAdapter.invokeServerPost();
        DnsResult dnsResult = new DnsResult();
		
      // Only the entity type is checked, so a ResultEntity counts as STATUS_SUCCESS even when its
      // result field reports a refusal. Callers must read data to learn the outcome.
      if (baseEntity instanceof ResultEntity) {
      	dnsResult.status = DnsConstants.STATUS_SUCCESS;
      	dnsResult.data = baseEntity;
      } else {
          dnsResult.status = DnsConstants.STATUS_FAILD;
      }
      return dnsResult;
		
	}
		
	//找回密码
	public DnsResult doFindPassword(AbstractBaseParser baseParser) {
		String url = UrlControlUtil.getInstance(mActivity).getMemberUrl();
		mServerAdapter = new NetAdapter(mActivity,baseParser, url);
		BaseEntity baseEntity = mServerAdapter.invokeServerPost();
		DnsResult dnsResult = new DnsResult();
			
		 if (baseEntity instanceof ResultEntity) {
		    dnsResult.status = DnsConstants.STATUS_SUCCESS;
		    dnsResult.data = baseEntity;
		 } else {
		     dnsResult.status = DnsConstants.STATUS_FAILD;
		 }
		 return dnsResult;
	}
		
	//注册
	public DnsResult doRegister(AbstractBaseParser baseParser) {
		String url = UrlControlUtil.getInstance(mActivity).getMemberUrl();
		mServerAdapter = new NetAdapter(mActivity,baseParser, url);
		BaseEntity baseEntity = mServerAdapter.invokeServerPost();
		DnsResult dnsResult = new DnsResult();
				
		if (baseEntity instanceof ResultEntity) {
		    dnsResult.status = DnsConstants.STATUS_SUCCESS;
		    dnsResult.data = baseEntity;
		} else {
		      dnsResult.status = DnsConstants.STATUS_FAILD;
		}
			return dnsResult;
	}
		
	//修改密码
	public DnsResult doModifyPassword(AbstractBaseParser baseParser) {
		String url = UrlControlUtil.getInstance(mActivity).getMemberUrl();
		mServerAdapter = new NetAdapter(mActivity,baseParser, url);
		BaseEntity baseEntity = mServerAdapter.invokeServerPost();
		DnsResult dnsResult = new DnsResult();
					
		 if (baseEntity instanceof ResultEntity) {
		    dnsResult.status = DnsConstants.STATUS_SUCCESS;
		    dnsResult.data = baseEntity;
		  } else {
		     dnsResult.status = DnsConstants.STATUS_FAILD;
		  }
		  return dnsResult;
	}
	

	
	public DnsResult getContactUS(AbstractBaseParser baseParser) {
		mServerAdapter = new NetAdapter(mActivity, baseParser,
				UrlControlUtil.getInstance(mActivity).getMainUrl());
		BaseEntity baseEntity = mServerAdapter.invokeServerPost();
		DnsResult dnsResult = new DnsResult();
		// The whole ContactUsEntity, with its coordinates and result map, is passed on as data
		// rather than unpacked.
		if(baseEntity instanceof ContactUsEntity) {
			dnsResult.status = DnsConstants.STATUS_SUCCESS;
			// 设置内容
			dnsResult.data = baseEntity;
		} else {
			dnsResult.status = DnsConstants.STATUS_FAILD;
		}
		
		return dnsResult;
	}
			
}
