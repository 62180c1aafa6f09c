/*
 * Callbacks for a dialog's outcome: completion with a Bundle, dialog error, cancellation, or
 * WeiboException.
 */
package basic.jar.share.com.weibo.net;

import android.os.Bundle;

public interface WeiboDialogListener {

    public void onComplete(Bundle values);

    public void onError(DialogError e);

    public void onCancel();
    
    public void onWeiboException(WeiboException err);

}
