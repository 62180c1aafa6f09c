/*
 * Holds name-value pairs but skips any pair whose value QStrOperate.hasValue rejects, returning
 * false instead of adding it.
 */
package basic.jar.share.com.tencent.weibo.utils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

/**
 * 数组列表类，只添加有值的参数
 * 
 */
public class QArrayList extends ArrayList<NameValuePair> {
    
    private static final long serialVersionUID = 1L;
    
    @Override
    public boolean add(NameValuePair nvc) {
        if (QStrOperate.hasValue(nvc.getValue())) {
            return super.add(nvc);
        } else {
            return false;
        }
    }
    
}
