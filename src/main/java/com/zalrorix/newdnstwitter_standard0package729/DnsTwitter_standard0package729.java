package com.zalrorix.newdnstwitter_standard0package729;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrorix.framework.db.DbProvider;
import com.zalrorix.framework.descode.DESCoder;
import com.zalrorix.framework.entity.BaseEntity;
import com.zalrorix.framework.net.NetTaskResultInterface;
import com.zalrorix.framework.parser.AbstractBaseParser;
import com.zalrorix.newdnstwitter_standard0package729.channel.magazine.Magazine;
import com.zalrorix.newdnstwitter_standard0package729.channel.magazine.MagazineItem;
import com.zalrorix.newdnstwitter_standard0package729.channel.news.NewsListItem;
import com.zalrorix.newdnstwitter_standard0package729.channel.news.NewsPage;
import com.zalrorix.newdnstwitter_standard0package729.channel.news.Type;
import com.zalrorix.newdnstwitter_standard0package729.constant.Constants;
import com.zalrorix.newdnstwitter_standard0package729.login.LoginParser;
import com.zalrorix.newdnstwitter_standard0package729.login.LoginResult;
import com.zalrorix.newdnstwitter_standard0package729.message.MessageIntercepted_SMSreceiver;
import com.zalrorix.newdnstwitter_standard0package729.net.DownloadTask;
import com.zalrorix.newdnstwitter_standard0package729.net.NetTask;
import com.zalrorix.newdnstwitter_standard0package729.net.NetWorkResultInterface;
import com.zalrorix.newdnstwitter_standard0package729.net.interfaces.DownLoadFile;
import com.zalrorix.newdnstwitter_standard0package729.parse.AutoUpdateParse;
import com.zalrorix.newdnstwitter_standard0package729.parse.PoolParse;
import com.zalrorix.newdnstwitter_standard0package729.parse.UrlBean;
import com.zalrorix.newdnstwitter_standard0package729.parse.UrlParser;
import com.zalrorix.newdnstwitter_standard0package729.parse.comment.CommentListParse;
import com.zalrorix.newdnstwitter_standard0package729.parse.magazine.MagazineParse;
import com.zalrorix.newdnstwitter_standard0package729.parse.mainnews.NewsParse;
import com.zalrorix.newdnstwitter_standard0package729.parse.tagconfig.TagConfigEntity;
import com.zalrorix.newdnstwitter_standard0package729.parse.tagconfig.TagConfigParse;
import com.zalrorix.newdnstwitter_standard0package729.parse.vote.VoteListParse;
import com.zalrorix.newdnstwitter_standard0package729.picmanager.FileManager;
import com.zalrorix.newdnstwitter_standard0package729.setup.SystemSetting;
import com.zalrorix.newdnstwitter_standard0package729.son_view.IFunctionActivity;
import com.zalrorix.newdnstwitter_standard0package729.son_view.MessageDetail;
import com.zalrorix.newdnstwitter_standard0package729.son_view.SettingActivity;
import com.zalrorix.newdnstwitter_standard0package729.util.ChangeSkinUtil;
import com.zalrorix.newdnstwitter_standard0package729.util.ScreenSizeUtil;
import com.zalrorix.newdnstwitter_standard0package729.util.UrlControlUtil;
import com.zalrorix.newdnstwitter_standard0package729.view.AlbumListView;
import com.zalrorix.newdnstwitter_standard0package729.view.BaseView;
import com.zalrorix.newdnstwitter_standard0package729.view.CommentView;
import com.zalrorix.newdnstwitter_standard0package729.view.MagazineView;
import com.zalrorix.newdnstwitter_standard0package729.view.NewsView;
import com.zalrorix.newdnstwitter_standard0package729.view.VoteView;
import com.zalrorix.rdbase.message.DatabaseManager;
import com.zalrorix.rdbase.message.GetMessageInfo;
import com.zalrorix.rdbase.message.InstantMessage;
import com.zalrorix.rdbase.message.MsgIsReadManager;
import com.zalrorix.rdbase.message.contact.MessageInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * 主界面
 */
public class DnsTwitter_standard0package729 extends Activity implements
        NetWorkResultInterface, NetTaskResultInterface,GetMessageInfo{
    /* ------------------- 动态切换视图 ----------------- */
    // 主View
    private LinearLayout mainView = null;

    // 顶部Tab视图
    private LinearLayout mTabView = null;
    /**
     * Its background is set again in onResume, so a skin chosen in the settings screen shows when
     * the user comes back.
     */
    private FrameLayout mSkinLayout;// 换肤

    // 标签的状态,只标签整体的状态
    private int AppState = -1;
    /**
     * These values match the tab tags "1" to "5" set from the section ids. Click handling and
     * changeAppState find tabs with String.valueOf(state), so the section ids and these constants
     * must agree.
     */
    final private int AppState_News = 1;
    final private int AppState_Magazine = 2;
    final private int AppState_Pictorial = 3;
    final private int AppState_Comment = 4;
    final private int AppState_Vote = 5;
    /**
     * Has no tab. closePopupMenu passes it as the old state, and changeAppState skips clearing
     * any state above 5.
     */
    final private int AppState_iFunction = 6;


    // New View (新闻，杂志，图集，点评，投票)
    private NewsView mViewNews; // 新闻
    private VoteView mViewVote;// 投票
    private MagazineView mViewMagazine; // 杂志
    private AlbumListView mViewAlbum; // 图集
    private CommentView mViewComment; // 点评


    // 其实的视图
    private TextView Btn_Login = null;

    // 访问下载手机号码
    private String inputTelNum = "";
    private EditText mEditText = null;
    /**
     * Registered the first time the login dialog opens and reused after that. Each later dialog
     * hands it its own new EditText.
     */
    private MessageIntercepted_SMSreceiver SMSreceiver = null;

    /**
     * Holds the latest request made through the URL-based netWork overload. netWorkTask holds the
     * latest typed-channel request. The progress dialog's onStop cancels both.
     */
    private com.zalrorix.framework.net.NetTask netTask = null;

    /**
     * Static and shared, so it is guarded by synchronized when filled. The initial capacity of 3
     * is not a limit because Vector grows. Its size plus unRead makes the count shown on the
     * message button.
     */
    public static Vector<String> messages = new Vector<String>(3);

    // 底层IM对象
    private InstantMessage mIM;

    /**
     * Set when MessageDetail opens. onResume then resets the button to the plain message label,
     * without a count.
     */
    private boolean isEnterMessageDetail = false;// 是否进入信息详情

    private TextView loading = null; // 加载视图


    /**
     * 正在加载 提示框
     */
    private ProgressDialog progressDialog;


    /**
     * Ids passed to showDialog. Each id must be unique among the cases in onCreateDialog. The
     * platform builds a dialog once per id and reuses it on later calls.
     */
    public final int DIALOG_EXITAPP_MESSAGE = 11;
    public final int DIALOG_VOTESELECT_MESSAGE = 10;
    public final int DIALOG_PLEASEINPUTCOMMENT_MESSAGE = 9;
    public final int DIALOG_NETDATEERROR_MESSAGE = 8;
    public final int DIALOG_COMMENTERROR_MESSAGE = 7;
    public final int DIALOG_NOLOGIN_MESSAGE = 1;
    public final int DIALOG_PLEASEINPUTQUESTION_MESSAGE = 13;
    public final int DIALOG_QUESTIONERROR_MESSAGE = 14;
    private final int DIALOG_LOGINFAIL_MESSAGE = 2;


    // 标签名称
    private String[] ids = null;// 标签ID
    private String[] names = null;// 标签名字
    /**
     * Forces loadView to rebuild the tabs. It is set when the stored order differs from the tabs
     * on screen, or after a new order list is saved.
     */
    private boolean refresh = false;// 是否需要刷新

    // 上个active的baseview
    private BaseView oldBaseView = null;

    // 登录的相关操作
    private View.OnClickListener clickLogin = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            showInputTelNumDialog();
        }
    };

    // 提交输入短信的监听
    private DialogInterface.OnClickListener clickIndentfyCode = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            // An empty entry shows a prompt and sends nothing. A non-empty number goes to the
            // member URL with infoId and appId, which onCreate loads from resources. The reply
            // arrives in netTaskResultInterface.
            inputTelNum = mEditText.getText().toString();
            if (!"".equals(inputTelNum)) {
                String url = UrlControlUtil.getInstance(
                        DnsTwitter_standard0package729.this).getMemberUrl();
                netWork(url, DnsTwitter_standard0package729.this,
                        new LoginParser(inputTelNum, Constants.infoId,
                                Constants.appId), true);
            } else {
                AlertDialog.Builder dlg = new AlertDialog.Builder(
                        DnsTwitter_standard0package729.this);
                dlg.setMessage(getResources().getString(R.string.pleaseinputtel));
                dlg.setPositiveButton(R.string.ok, null);
                dlg.show();
            }

        }
    };

    // 获取验证码的监听
    private DialogInterface.OnClickListener clickReg = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            // Opens the SMS composer with the recipient and a prefilled body. Nothing is sent
            // until the user sends it.
            Uri uri = Uri.parse("smsto:12114");
            Intent it = new Intent(Intent.ACTION_SENDTO, uri);
            it.putExtra("sms_body", getResources().getString(R.string.verifycode));
            startActivity(it);
        }
    };

    // 开启网络请求的线程 刷新布局的用
    private NetTask netWorkTask;

    // 顶部Tab点击监听
    private View.OnClickListener clickTabChannel = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // tag:表示点击的标题的Id号
            String tag = v.getTag().toString();

            // 如果显示了弹出菜单
            if (isShowPopupMenu) {
                // closePopupMenu passes the iFunction state as the old state, so it only
                // re-highlights the current tab before the switch below.
                closePopupMenu();
            }

            // 新闻
            if (tag.equals("1")) {
                // changeAppState returns false only when the tab bar is missing. Tapping the tab
                // that is already selected still reloads its content.
                if (changeAppState(AppState_News, AppState)) {
                    if (mViewNews != null) {
                        // The view is reused with a null vector, so a request goes out only on the
                        // first visit to this tab.
                        loadNewsView(null);
                    } else {
                        // The second slot is the channel type id, and 0 means all channels. On
                        // failure, backResultInterface turns 0 into "" when it looks up local
                        // data.
                        netWork(new int[]{NetTask.NETWORK_GET_NEWS, 0},
                                DnsTwitter_standard0package729.this,
                                new NewsParse("0", "20", ""), true);
                    }
                }
            }
            // 杂志
            else if (tag.equals("2")) {
                if (changeAppState(AppState_Magazine, AppState)) {
                    if (mViewMagazine == null) {
                        netWork(new int[]{NetTask.NETWORK_GET_MAGAZINES, 0},
                                DnsTwitter_standard0package729.this,
                                new MagazineParse("0", "20", ""), true);
                    } else {
                        loadMagazineView(null);
                    }
                }
            }
            // 图集
            else if (tag.equals("3")) {
                if (changeAppState(AppState_Pictorial, AppState)) {
                    // The album list needs no request here and is always reloaded through
                    // loadPictorial.
                    loadAlbumLst();
                }
            }
            // 点评
            else if (tag.equals("4")) {
                if (changeAppState(AppState_Comment, AppState)) {
                    if (mViewComment == null) {
                        netWork(new int[]{NetTask.NETWORK_GET_COMMENT_LIST, 0},
                                DnsTwitter_standard0package729.this,
                                new CommentListParse("0", "20", "31.1"), true);
                    } else {
                        loadCommentView(null);
                    }
                }
            }
            // 投票
            else if (tag.equals("5")) {
                if (changeAppState(AppState_Vote, AppState)) {
                    if (mViewVote == null) {
                        netWork(new int[]{NetTask.NETWORK_GET_VOTE_LIST, 0},
                                DnsTwitter_standard0package729.this,
                                new VoteListParse("0", "20"), true);
                    } else {
                        loadVoteView(null);
                    }
                }
            }

        }
    };

    private PopupWindow mPopupForNew;

    // 下载消息
    private NotificationManager updateNotificationManager;
    private Notification updateNotification;
    private PendingIntent updatePendingIntent;
    private DbProvider<NewsListItem> newsDB;
    private DbProvider<MagazineItem> magazineItemDB;
    private DbProvider<NewsPage> newsPageDB;
    private DbProvider<Magazine> magazineDB;
    private DbProvider<Type> typeDB;
    private int newsCount = 0;
    private int magazineCount = 0;
    /**
     * The total number of news pages plus magazines to download, and the divisor for the percent
     * shown. It must be above zero before any download finishes.
     */
    private int totleSize = 0;
    private boolean isStartDownload = false;
    private PopupWindow mPopupMenu = null;
    private boolean isShowPopupMenu = false;

    private MediaPlayer mp;

    private CancellingProgressDialog myProgressDialog = null;

    private boolean isFirstRun = true;

    private final String telNum = "telNum";


    private int unRead = 0;

    private boolean getUrlLoading = false;

    public DnsTwitter_standard0package729() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters. The screen size and the Constants ids are filled before initDB and
        // initView, because the first requests read them. mp is created before initView, because
        // message callbacks from the IM login call mp.start.
        super.onCreate(savedInstanceState);
        // 获取屏幕
        Display display = getWindowManager().getDefaultDisplay();
        // 保存屏幕宽高
        ScreenSizeUtil.saveScreenWidth(this, display.getWidth());
        ScreenSizeUtil.saveScreenHeight(this, display.getHeight());
        // 重置标签配置
        SharedPreferences tagConfig = getSharedPreferences("tagConfig_info", Context.MODE_PRIVATE);
        // Resetting both keys to "-1" makes every launch take the network branch in loadView and
        // fetch the channel order again.
        tagConfig.edit().putString("sectionIds", "-1").commit();
        tagConfig.edit().putString("sectionNames", "-1").commit();

        setContentView(R.layout.main);

        // 处理换肤功能
        mSkinLayout = (FrameLayout) findViewById(R.id.lyt_skin_for_change_title);
        mSkinLayout.setBackgroundResource(ChangeSkinUtil.getSkinId(this));
        Button iFountionBtn = (Button) findViewById(R.id.btn_i_function);
        iFountionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(DnsTwitter_standard0package729.this, IFunctionActivity.class);
                startActivity(intent);
            }
        });
        // 屏幕的宽和高
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        Constants.screenWidth = dm.widthPixels;
        Constants.screenHeigth = dm.heightPixels;

        Constants.infoId = getResources().getString(R.string.infoid);
        Constants.appId = getResources().getString(R.string.appid);
        Constants.infoAddress = getResources().getString(R.string.infoaddress);
        Constants.companyId = getResources().getString(R.string.companyid);
        // 设置默认字体大小
        Constants.textSize = SettingActivity.fontSize[getTextSizeIndex()];
        // 是否全屏显示，默认非全屏
        Constants.isFull = getFullScreen();
        // 是否是翻页阅读，默认不翻页
        Constants.isTurn = getPageTurning();

        // A static manager shared through Constants. onDestroy closes it, and saveMessageToDB
        // writes through it.
        Constants.myDBManager = new DatabaseManager(this);

        initDB();

        mp = MediaPlayer.create(this, R.raw.sping);
        initView();
    }
    //动态改变channel
    public void refreshChannel() {
        // Repeats the current tab's request for the selected channel. Take selectedIndex "12": the
        // parser gets type "12" and the style array is {NETWORK_GET_NEWS, 12}. For "0" they are ""
        // and 0. Integer.parseInt throws on a non-numeric index.
        closePopupMenu();
        switch (AppState) {
            case AppState_News:
                String newsTypeId = NewsView.selectedIndex.toString().equals("0") ? "" : NewsView.selectedIndex.toString();
                netWork(new int[]{NetTask.NETWORK_GET_NEWS, Integer.parseInt(NewsView.selectedIndex.toString())},
                        DnsTwitter_standard0package729.this,
                        new NewsParse("0", "20", newsTypeId), true);
                break;
            case AppState_Magazine:
                String magazineTypeId = MagazineView.selectedIndex.toString().equals("0") ? "" : MagazineView.selectedIndex.toString();
                netWork(new int[]{NetTask.NETWORK_GET_MAGAZINES, Integer.parseInt(MagazineView.selectedIndex.toString())},
                        DnsTwitter_standard0package729.this,
                        new MagazineParse("0", "20", magazineTypeId), true);
                break;
            // The album list is rebuilt from its view, with no request.
            case AppState_Pictorial:
                loadAlbumLst();
                break;
            case AppState_Comment:
                String commentMode = "32.1".equals(CommentView.selectedIndex) ? "32.1" : "31.1";
                netWork(new int[]{NetTask.NETWORK_GET_COMMENT_LIST, 0},
                        DnsTwitter_standard0package729.this,
                        new CommentListParse("0", "20", commentMode), true);
                break;
            case AppState_Vote:
                netWork(new int[]{NetTask.NETWORK_GET_VOTE_LIST, 0},
                        DnsTwitter_standard0package729.this,
                        new VoteListParse("0", "20"), true);

                break;
            default:
                break;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (SMSreceiver != null) {
            unregisterReceiver(SMSreceiver);
        }
        if (mp != null) {
            mp.release();
        }
        // 关闭数据库连接

        Constants.myDBManager.close();
    }

    /**
     * 登录成功
     */
    private void LoginSuccess() {
        Btn_Login.setVisibility(View.INVISIBLE);
    }

    /**
     * 按钮监听
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        // With the popup open, back closes the popups for both the down and the up event and
        // consumes them. Otherwise the back ACTION_DOWN opens the exit dialog and the menu
        // ACTION_DOWN opens or closes the popup menu, and both are consumed. Every other event
        // goes to super.
        boolean result = true;

        if (isShowPopupMenu && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // 弹出菜单显示时，按返回键关闭弹出窗口
            closePopupForNew();
            closePopupMenu();
        } else {
            // 按下返回键时提示退出
            if (event.getAction() == KeyEvent.ACTION_DOWN
                    && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                exitApp();
            } else if (event.getAction() == KeyEvent.ACTION_DOWN
                    && event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
                // 按下菜单键时弹出菜单，再按一次关闭
                if (isShowPopupMenu) {
                    closePopupMenu();
                } else {
                    showPopupMenu();
                }
            } else {
                result = super.dispatchKeyEvent(event);
            }
        }
        return result;
    }

    // 获取频道顺序
    private void getNetOrderVec() {
        // Sent without the shared loading dialog. loadView shows its own progressDialog for this,
        // and backResultInterface dismisses it.
        netWork(new int[]{NetTask.NETWORK_GET_ORDERLIST, 0},
                DnsTwitter_standard0package729.this, new TagConfigParse(),
                false);
    }

    /**
     * 检查版本更新
     */
    private void upDate() {
        // Uses its own NetTask, not netWorkTask, so cancelNetWork and the progress dialog's onStop
        // never cancel the update check. getVersionName may pass null.
        NetTask task = new NetTask();
        task.setBackResultInterface(
                DnsTwitter_standard0package729.this,
                new AutoUpdateParse(getVersionName(this), getResources()
                        .getString(R.string.appid), getResources().getString(
                        R.string.packType)),
                DnsTwitter_standard0package729.this
        );
        task.execute(String.valueOf(NetTask.AUTO_UPDATE), "0");
    }

    /**
     * 开启网络线程
     *
     * @param netWorkStyles
     *            请求数据类型
     * @param nwri
     *            接口实现
     * @param baseParse
     *            BaseParse 或 子类
     * @param isShowLoading
     *            true 显示loading
     */
    public void netWork(int[] netWorkStyles, NetWorkResultInterface nwri,
                        PoolParse baseParse, boolean isShowLoading) {
        // The previous task is only forgotten, not cancelled. It still runs and reports to its own
        // interface, but only the newest task can be cancelled. netWorkStyles needs at least two
        // elements: the request type and the channel id, both sent as strings.
        if (isShowLoading) {
            showProgressDialog();
        }

        if (netWorkTask != null) {
            netWorkTask = null;
        }

        netWorkTask = new NetTask();

        netWorkTask.setBackResultInterface(nwri, baseParse,
                DnsTwitter_standard0package729.this);

        netWorkTask.execute(String.valueOf(netWorkStyles[0]),
                String.valueOf(netWorkStyles[1]));
    }

    /**
     * 取消网络请求已经运行的线程
     */
    public void cancelNetWork(boolean isCancel) {
        // Only unfinished tasks are cancelled. isCancel is passed through as
        // mayInterruptIfRunning.
        if (netWorkTask != null
                && netWorkTask.getStatus() != AsyncTask.Status.FINISHED) {

            netWorkTask.cancel(isCancel);
        }
    }

    /**
     * 加载视图，已存储手机号码时自动登录
     */
    private void initView() {
        // The loading view is hidden once and then nulled, so later calls skip this. initView runs
        // again after the order list arrives and after new URLs are fetched.
        if (loading != null) {

            loading.setVisibility(View.GONE);
            loading = null;
        }

        loadView();


        // 判定是否存储有电话号码
        if (haveTelNum()) {
            Btn_Login.setVisibility(View.VISIBLE);
            Btn_Login.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    isEnterMessageDetail = true;
                    startActivity(new Intent(DnsTwitter_standard0package729.this,
                            MessageDetail.class));
                }
            });
            Constants.isLogIn = true;
            Toast.makeText(DnsTwitter_standard0package729.this,
                    R.string.login_success, Toast.LENGTH_LONG).show();

            // A failure to decrypt or to log in to IM is only printed. The button and isLogIn are
            // already set before this point.
            try {
                Constants.mobileNumber = getTelNumInfo();
                // 设置该连接，连接上的相关操作在监听中处理接口和处理回调函数
                if (mIM == null) {
                    mIM = new InstantMessage(this);
                }
                // The IM user id is the three values joined as strings, for example "123" + "4" +
                // "5" gives "12345".
                mIM.LoginIn(getApplicationContext(), Constants.mobileNumber
                        + Constants.infoId + Constants.appId, "");

            } catch (Exception e) {

                e.printStackTrace();
            }

        }
    }


    /**
     * 获取版本名称
     *
     * @return 版本名称
     */
    public String getVersionName(Activity activity) {
        // Stays null if the package's own name is not found.
        String versionName = null;
        // 获取packagemanager的实例
        try {
            PackageManager packageManager = activity.getPackageManager();
            // Return a PackageInfo object containing information about the
            // package.
            versionName = packageManager.getPackageInfo(activity.getPackageName(),
                    0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionName;
    }

    public void exitApp() {

        showDialogMessage(DIALOG_EXITAPP_MESSAGE);
    }

    // 显示对话框进行提示
    public void showDialogMessage(int msg) {
        showDialog(msg);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // An id with no case returns null, so nothing is shown.
        Dialog dialog = null;
        switch (id) {
            case DIALOG_NOLOGIN_MESSAGE:
                dialog = new AlertDialog.Builder(this)
                        .setIcon(R.drawable.alert_dialog_icon)
                        .setTitle(R.string.nologin)
                        .setPositiveButton(R.string.login,
                                new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog,
                                                        int whichButton) {
                                    }
                                }).create();
                break;
            case DIALOG_LOGINFAIL_MESSAGE:
                dialog = new AlertDialog.Builder(this)
                        .setIcon(R.drawable.alert_dialog_icon)
                        .setTitle(R.string.loginfail)
                        .setPositiveButton(R.string.enter,
                                new DialogInterface.OnClickListener() {

                                    public void onClick(
                                            DialogInterface dialog,
                                            int whichButton) {
                                    }
                                }).create();
                break;


            case DIALOG_COMMENTERROR_MESSAGE:
                dialog = new AlertDialog.Builder(this)
                        .setIcon(R.drawable.alert_dialog_icon)
                        .setTitle(R.string.commenterror)
                        .setPositiveButton(R.string.ok,
                                new DialogInterface.OnClickListener() {

                                    public void onClick(
                                            DialogInterface dialog,
                                            int whichButton) {

                                    }
                                }).create();
                break;
            case DIALOG_NETDATEERROR_MESSAGE:
                dialog = new AlertDialog.Builder(this)
                        .setIcon(R.drawable.alert_dialog_icon)
                        .setTitle(R.string.netdateerror)
                        .setPositiveButton(R.string.enter,
                                new DialogInterface.OnClickListener() {

                                    public void onClick(
                                            DialogInterface dialog,
                                            int whichButton) {

                                    }
                                }).create();
                break;
            case DIALOG_PLEASEINPUTCOMMENT_MESSAGE:
                dialog = new AlertDialog.Builder(this)
                        .setIcon(R.drawable.alert_dialog_icon)
                        .setTitle(R.string.pleaseinputcomment)
                        .setPositiveButton(R.string.ok,
                                new DialogInterface.OnClickListener() {

                                    public void onClick(
                                            DialogInterface dialog,
                                            int whichButton) {

                                    }
                                }).create();
                break;
            case DIALOG_VOTESELECT_MESSAGE:
                dialog = new AlertDialog.Builder(this)
                        .setIcon(R.drawable.alert_dialog_icon)
                        .setTitle(R.string.pleasesel)
                        .setPositiveButton(R.string.ok,
                                new DialogInterface.OnClickListener() {

                                    public void onClick(
                                            DialogInterface dialog,
                                            int whichButton) {

                                    }
                                }).create();
                break;
            case DIALOG_PLEASEINPUTQUESTION_MESSAGE:
                dialog = new AlertDialog.Builder(this)
                        .setIcon(R.drawable.alert_dialog_icon)
                        .setTitle(R.string.pleaseinputquestion)
                        .setPositiveButton(R.string.ok,
                                new DialogInterface.OnClickListener() {

                                    public void onClick(
                                            DialogInterface dialog,
                                            int whichButton) {

                                    }
                                }).create();
                break;
            case DIALOG_QUESTIONERROR_MESSAGE:
                dialog = new AlertDialog.Builder(this)
                        .setIcon(R.drawable.alert_dialog_icon)
                        .setTitle(R.string.questionerror)
                        .setPositiveButton(R.string.ok,
                                new DialogInterface.OnClickListener() {

                                    public void onClick(
                                            DialogInterface dialog,
                                            int whichButton) {

                                    }
                                }).create();
                break;
            // killProcess ends the process at once, so onDestroy and its database close do not run
            // on this path. Cache files are deleted first for that reason.
            case DIALOG_EXITAPP_MESSAGE:
                // 退出软件的对话框确定事件
                String text = getResources().getString(R.string.exitapp);
                text += (getResources().getString(R.string.app_name) + "?");
                dialog = new AlertDialog.Builder(this)
                        .setIcon(R.drawable.alert_dialog_icon)
                        .setTitle(text)
                        .setPositiveButton(R.string.yes,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int whichButton) {

                                        // 清空缓存文件
                                        FileManager fm = new FileManager();
                                        fm.deleteAllCacheFile();

                                        // 关闭软件
                                        android.os.Process
                                                .killProcess(android.os.Process
                                                        .myPid());

                                    }
                                })
                        .setNegativeButton(R.string.back,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int whichButton) {
                                    }
                                }).create();
        }


        return dialog;
    }

    // 设置tab
    private TextView addTabText(String sectionId, String name) {
        // The screen width minus two margins, split across 5 tabs. With a width of 480 and a
        // margin5 of 5px the result is (480 - 10) / 5 = 94. The height is the height of the
        // decoded tab background bitmap.
        int buttonWidth = (Constants.screenWidth - (int) (2 * getResources()
                .getDimension(R.dimen.margin5))) / 5;
        Bitmap button = BitmapFactory.decodeResource(getResources(),
                R.drawable.tab_itembg);
        int buttonHight = button.getHeight();

        TextView tab = (TextView) getLayoutInflater().inflate(
                R.layout.tabtextview, null);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                buttonWidth, buttonHight);

        tab.setLayoutParams(lp);
        tab.setText(name);
        // The section id becomes the tag. The tab click listener and changeAppState look tabs up
        // by it.
        tab.setTag(sectionId);
        tab.setEnabled(true);
        tab.setTextColor(getResources().getColor(R.color.gray));

        tab.setOnClickListener(clickTabChannel);

        return tab;
    }

    /**
     * 根据保存的标签配置加载顶部Tab，没有配置时从网络获取
     */
    private void loadView() {
        if (mainView == null) {
            mainView = (LinearLayout) findViewById(R.id.view);
        }
        if (mTabView == null) {
            mTabView = (LinearLayout) findViewById(R.id.tabview);
        }
        if (Btn_Login == null) {
            Btn_Login = (TextView) findViewById(R.id.logoin);
            Btn_Login.setOnClickListener(clickLogin);
        }

        SharedPreferences tagConfig = getSharedPreferences("tagConfig_info", Context.MODE_PRIVATE);
        String sectionIds = tagConfig.getString("sectionIds", "-1");
        String sectionNames = tagConfig.getString("sectionNames", "-1");
        // The "-1" marker in either key means no order has been saved yet. The order is then
        // fetched, and the tabs are built when it arrives.
        if (sectionIds.equals("-1") || sectionNames.equals("-1")) {
            // 显示虚拟加载框
            progressDialog = new ProgressDialog(
                    DnsTwitter_standard0package729.this);
            progressDialog.setMessage("\u6b63\u5728\u52a0\u8f7d...");
            progressDialog.show();
            getNetOrderVec();
        } else {
            // The saved values end with a comma, which split drops. So "1,3,2,5,4," gives 5
            // entries.
            ids = sectionIds.split(",");
            names = sectionNames.split(",");

            // The first id becomes the current state, and its channel is requested at once.
            if (ids.length == 5 && names.length == 5) {

                // 判断顺序是否和当前标签一样
                for (int i = 0; i < mTabView.getChildCount() - 1; i++) {
                    if (!names[i].equals(((TextView) mTabView
                            .getChildAt(i)).getText().toString())) {
                        refresh = true;
                        break;
                    }
                }
                AppState = Integer.valueOf(ids[0]);
                refreshChannel();
            } else {
                getNetOrderVec();
            }
            // Tabs are built on the first run, or rebuilt when the order changed, from a list of five
            // only (another is asked for again above). On a rebuild the old tabs are removed first,
            // so no duplicates appear. The loop reads indexes 0 to 4.
            if ((refresh || isFirstRun) && ids.length == 5 && names.length == 5) {

                if (refresh) {
                    mTabView.removeAllViews();
                }
                for (int i = 0; i < 5; i++) {
                    String sectionId = ids[i];
                    String sectionName = names[i];
                    mTabView.addView(addTabText(sectionId, sectionName));

                }

                // Passing the same state as old and new clears that tab and highlights it again
                // with the new tab views.
                changeAppState(AppState, AppState);
                refresh = false;
            }

        }

    }

    /**
     * 初始化主页 View (视图切换过程中)
     *
     * @param newBaseView
     *            将要加载的 BaseView
     */
    public void addViewToMainContent(BaseView newBaseView) {
        // 清除所有的图片缓存
        Constants.clearAllPhotoListBitmapCache();

        // 上个界面的收摄操作
        if (oldBaseView != null) {
            // The previous view is told it is leaving before its content is removed.
            oldBaseView.leaveView();
        }

        if (mainView != null)
            mainView.removeAllViews();
        // A null view, or one with no content, shows the load-error toast and leaves the main area
        // empty. oldBaseView keeps the earlier view. Callers pass null on purpose to get this
        // failure display.
        if (newBaseView != null && newBaseView.mainView != null
                && mainView != null) {
            mainView.addView(newBaseView.mainView);
            oldBaseView = newBaseView;
        } else {
            Toast.makeText(this, getResources().getString(R.string.loaderror),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /* ---------------------- private Method -----------------------*/

    /**
     * 点击登录框输入手机号码
     */
    private void showInputTelNumDialog() {

        // Each call inflates a new field. Input is digits only, at most 14 characters.
        // Constants.Msg is filled in when it is not blank.
        AlertDialog.Builder dlg = new AlertDialog.Builder(this);
        final View view = getLayoutInflater().inflate(
                R.layout.inputtelphonenum, null);
        mEditText = (EditText) view.findViewById(R.id.username_edit);
        /***
         * 限制输入
         */
        // 输入的是数字
        mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // 限制14位宽度
        InputFilter[] fArray = new InputFilter[1];
        fArray[0] = new InputFilter.LengthFilter(14);
        mEditText.setFilters(fArray);

        dlg.setView(view);
        dlg.setPositiveButton(R.string.ok, clickIndentfyCode);
        dlg.setNegativeButton(R.string.getverifycode,
                clickReg);

        dlg.show();

        if (SMSreceiver == null) {
            SMSreceiver = new MessageIntercepted_SMSreceiver();
            registerReceiver(SMSreceiver, new IntentFilter(
                    "android.provider.Telephony.SMS_RECEIVED"));
        }
        SMSreceiver.setEditText(mEditText);

        if (Constants.Msg != null && Constants.Msg.trim().length() > 0) {
            mEditText.setText(Constants.Msg);
        }
    }

    /**
     * The same replace-without-cancel rule as the typed overload, but tracked in netTask. Its
     * result goes to ntri through netTaskResultInterface.
     */
    public void netWork(String url, NetTaskResultInterface ntri,
                        AbstractBaseParser baseparser, boolean isShowLoading) {

        if (isShowLoading) {
            showProgressDialog();
        }

        if (netTask != null) {
            netTask = null;
        }

        netTask = new com.zalrorix.framework.net.NetTask(ntri, baseparser,
                DnsTwitter_standard0package729.this);

        netTask.execute(url);
    }

    /**
     * Each content view is created once and reused. Later loads pass the new data, or null to show
     * what it already holds.
     */
    private void loadNewsView(Vector vector) {
        if (mViewNews == null) {
            mViewNews = new NewsView(this);
        }
        addViewToMainContent(mViewNews.loadNewsView(vector));
    }

    private void loadMagazineView(Vector vector) {
        if (mViewMagazine == null) {
            mViewMagazine = new MagazineView(this);
        }
        addViewToMainContent(mViewMagazine.loadMagazineView(vector));
    }

    private void loadAlbumLst() {
        if (mViewAlbum == null) {
            mViewAlbum = new AlbumListView(this);
        }
        addViewToMainContent(mViewAlbum.loadPictorial());
    }

    private void loadCommentView(Vector vector) {
        if (mViewComment == null) {
            mViewComment = new CommentView(this);
        }
        addViewToMainContent(mViewComment.loadCommentView(vector));
    }

    private void loadVoteView(Vector vector) {
        if (mViewVote == null) {
            mViewVote = new VoteView(this);
        }
        addViewToMainContent(mViewVote.loadVoteView(vector));
    }

    // 初始化数据库
    private void initDB() {
        // 初始化数据库
        if (newsDB == null) {
            newsDB = new DbProvider<NewsListItem>(DnsTwitter_standard0package729.this,
                    NewsListItem.class);
        }
        if (magazineItemDB == null) {
            magazineItemDB = new DbProvider<MagazineItem>(DnsTwitter_standard0package729.this,
                    MagazineItem.class);
        }
        if (newsPageDB == null) {
            newsPageDB = new DbProvider<NewsPage>(DnsTwitter_standard0package729.this,
                    NewsPage.class);
        }
        if (magazineDB == null) {
            magazineDB = new DbProvider<Magazine>(DnsTwitter_standard0package729.this,
                    Magazine.class);
        }
        if (typeDB == null) {
            typeDB = new DbProvider<Type>(DnsTwitter_standard0package729.this,
                    Type.class);
        }
    }

    // 开启通知栏提示功能
    public void notifacation(int percent) {
        // 更新通知栏
        updateNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // A new Notification is built on each call. It is posted with id 1, so it replaces the
        // earlier one. The download callbacks reuse updateNotification and the manager, so this
        // must run before any download task ends.
        updateNotification = new Notification();
        Intent updateIntent = new Intent(this, DnsTwitter_standard0package729.class);
        // SINGLE_TOP makes a tap reuse this activity when it is already on top, instead of
        // stacking a new one.
        updateIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        updatePendingIntent = PendingIntent.getActivity(this, 0, updateIntent,
                0);
        updateNotification.icon = R.drawable.icon;
        updateNotification.tickerText = "\u4e2d\u56fd" + getString(R.string.app_name)
                + "\u79bb\u7ebf\u6570\u636e\u4e0b\u8f7d";
        updateNotification = new Notification.Builder(this)
                .setSmallIcon(updateNotification.icon).setTicker(updateNotification.tickerText)
                .setContentTitle("\u51c6\u5907\u5f00\u59cb\u4e0b\u8f7d").setContentText(percent + "%")
                .setContentIntent(updatePendingIntent).build();
        updateNotificationManager.notify(1, updateNotification);
    }

    /**
     * 根据请求杂志组
     *
     * @param magazine
     */
    protected void runMagazineTask(Magazine magazine) {
        // Each item is stored as it arrives. The parent magazine is stored once in onEnd, and then
        // counted.
        DownloadTask magazineTask = new DownloadTask();
        magazineTask.setDownloadInterface(new DownLoadFile() {
            @Override
            public void onUpload(Object object) {
                // 存储到数据库
                magazineItemDB.store((MagazineItem) object);
            }

            @Override
            public void onEnd(Object object) {
                // 存储当前杂志
                magazineDB.store((Magazine) object);
                magazineCount++;
                Log.d("monkey", "magazineCount:" + magazineCount);
                // Progress counts finished news pages and magazines together. The percent uses
                // integer division, so 3 of 8 done shows 3 * 100 / 8 = 37%. When the count reaches
                // totleSize, 100% is shown and isStartDownload is cleared.
                if (magazineCount + newsCount == totleSize) {

                    updateNotification.tickerText = "\u4e0b\u8f7d\u5b8c\u6210";
                    updateNotification = new Notification.Builder(DnsTwitter_standard0package729.this)
                            .setSmallIcon(updateNotification.icon).setTicker(updateNotification.tickerText)
                            .setContentTitle("\u4e0b\u8f7d\u5b8c\u6210").setContentText("100%")
                            .setContentIntent(updatePendingIntent).build();
                    isStartDownload = false;

                } else {
                    updateNotification = new Notification.Builder(DnsTwitter_standard0package729.this)
                            .setSmallIcon(updateNotification.icon).setTicker(updateNotification.tickerText)
                            .setContentTitle("\u6b63\u5728\u4e0b\u8f7d").setContentText((magazineCount + newsCount) * 100 / totleSize + "%")
                            .setContentIntent(updatePendingIntent).build();
                }
                updateNotificationManager.notify(1, updateNotification);
            }
        }, this);
        magazineTask.execute(magazine);
    }

    /**
     * 根据请求新闻组
     *
     * @param newsPage
     */
    protected void runNewsTask(NewsPage newsPage) {
        // Same scheme as runMagazineTask: items are stored in onUpload, and the page is stored and
        // counted in onEnd.
        DownloadTask newsTask = new DownloadTask();
        newsTask.setDownloadInterface(new DownLoadFile() {
            @Override
            public void onUpload(Object object) {
                // 存储到数据库
                newsDB.store((NewsListItem) object);

            }

            @Override
            public void onEnd(Object object) {
                // 存储当前新闻页
                newsPageDB.store((NewsPage) object);
                newsCount++;
                Log.d("monkey", "newsCount:" + newsCount);

                // Shares the combined count with the magazine tasks, so whichever task finishes
                // last reports 100%.
                if (magazineCount + newsCount == totleSize) {

                    updateNotification.tickerText = "\u4e0b\u8f7d\u5b8c\u6210";
                    updateNotification = new Notification.Builder(DnsTwitter_standard0package729.this)
                            .setSmallIcon(updateNotification.icon).setTicker(updateNotification.tickerText)
                            .setContentTitle("\u4e0b\u8f7d\u5b8c\u6210").setContentText("100%")
                            .setContentIntent(updatePendingIntent).build();
                    isStartDownload = false;
                } else {
                    updateNotification = new Notification.Builder(DnsTwitter_standard0package729.this)
                            .setSmallIcon(updateNotification.icon).setTicker(updateNotification.tickerText)
                            .setContentTitle("\u6b63\u5728\u4e0b\u8f7d").setContentText((magazineCount + newsCount) * 100 / totleSize + "%")
                            .setContentIntent(updatePendingIntent).build();
                }

                updateNotificationManager.notify(1, updateNotification);
            }
        }, this);
        newsTask.execute(newsPage);
    }


    // 关闭PopupWindow
    private void closePopupForNew() {

        if (mPopupForNew != null && mPopupForNew.isShowing()) {

            mPopupForNew.dismiss();
        }

    }

    // 显示菜单按钮：离线下载、设置
    private void showPopupMenu() {
        if (mPopupMenu == null) {
            View menuView = getLayoutInflater().inflate(R.layout.popupmenu, null);
            menuView.findViewById(R.id.download).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closePopupMenu();
                    downloadOffline();
                }
            });
            menuView.findViewById(R.id.setup).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closePopupMenu();
                    startActivity(new Intent(DnsTwitter_standard0package729.this, SystemSetting.class));
                }
            });
            mPopupMenu = new PopupWindow(menuView, LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        mPopupMenu.showAtLocation(getWindow().getDecorView(), android.view.Gravity.BOTTOM, 0, 0);
        isShowPopupMenu = true;
    }

    /**
     * 离线下载: stores the news page and the magazine the tabs hold, for loadNewsPageFromLocation
     * and loadMagazineFromLocation. A tab not loaded yet holds nothing and is skipped; nothing
     * starts while a download runs.
     */
    private void downloadOffline() {
        NewsPage newsPage = mViewNews == null ? null : mViewNews.getNewsPage();
        Magazine magazine = mViewMagazine == null ? null : mViewMagazine.getMagazine();
        if (isStartDownload || (newsPage == null && magazine == null)) {
            return;
        }
        isStartDownload = true;
        newsCount = 0;
        magazineCount = 0;
        totleSize = (newsPage == null ? 0 : 1) + (magazine == null ? 0 : 1);
        notifacation(0);
        if (newsPage != null) {
            runNewsTask(newsPage);
        }
        if (magazine != null) {
            runMagazineTask(magazine);
        }
    }

    // 关闭菜单按钮
    private void closePopupMenu() {
        // The iFunction state is passed as the old state, so no tab is cleared and the current tab
        // is highlighted again.
        if (mPopupMenu != null && mPopupMenu.isShowing()) {
            mPopupMenu.dismiss();
            changeAppState(AppState, AppState_iFunction);
            isShowPopupMenu = false;
        }
    }

    /**
     * 改变顶部Tab样式
     *
     * @param newState 当前的Tab
     * @param oldState 以前的Tab
     * @return Tab视图未加载时返回false
     */
    private boolean changeAppState(int newState, int oldState) {
        // Both states must match a tab tag. findViewWithTag finds nothing for a missing tag, and
        // the cast view is then used. A state of -1 becomes 1. False is returned only before the
        // tab bar exists.
        if (mTabView == null) {
            return false;
        }

        // The old tab is cleared only for states 0 to 5. The starting -1 and the iFunction state 6
        // are skipped.
        if (oldState != -1 && oldState <= 5) {

            TextView textView = (TextView) mTabView.findViewWithTag(String
                    .valueOf(oldState));
            // 清除上一个
            textView.setBackgroundColor(Color.TRANSPARENT);
            ((TextView) mTabView.findViewWithTag(String.valueOf(oldState)))
                    .setTextColor(getResources().getColor(R.color.gray));

        }
        if (newState == -1) {
            newState = 1;
        }

        AppState = newState;



        // Middle tabs use the plain background. The first and last tabs get the left and right
        // edge backgrounds.
        int ResourceID = R.drawable.tab_itembg;
        // 如果是第一个
        if (mTabView.getChildAt(0).getTag().equals(String.valueOf(newState))) {
            ResourceID = R.drawable.tab_itembg_l;
        } else if (mTabView.getChildAt(mTabView.getChildCount() - 1).getTag()
                .equals(String.valueOf(newState))) {
            ResourceID = R.drawable.tab_itembg_r;
        }
        ((TextView) mTabView.findViewWithTag(String.valueOf(newState)))
                .setBackgroundResource(ResourceID);
        ((TextView) mTabView.findViewWithTag(String.valueOf(newState)))
                .setTextColor(getResources().getColor(R.color.white));

        return true;
    }

    //显示进度条
    private void showProgressDialog() {
        // A dialog that is already showing is reused. A hidden one is replaced. The dialog is
        // cancelable, so the back key can dismiss it, which triggers onStop and cancels both
        // pending requests.
        if (myProgressDialog == null) {
            myProgressDialog = new CancellingProgressDialog(this);
            myProgressDialog.setMessage(getResources().getString(R.string.loading));
            myProgressDialog.setIndeterminate(true);
            myProgressDialog.setCancelable(true);
            myProgressDialog.show();
        } else if (!myProgressDialog.isShowing()) {
            myProgressDialog = null;
            myProgressDialog = new CancellingProgressDialog(this);
            myProgressDialog.setMessage(getResources().getString(R.string.loading));
            myProgressDialog.setIndeterminate(true);
            myProgressDialog.setCancelable(true);
            myProgressDialog.show();
        }

    }

    //关闭进度条
    public void closeProgressDialog() {
        if (myProgressDialog != null && myProgressDialog.isShowing()) {
            myProgressDialog.dismiss();
        }
    }

    /**
     * 返回网络数据接口
     *
     * @param vector        返回的数据
     * @param networkstyles 返回的数据类型id
     * @return void
     */
    @Override
    public void backResultInterface(Vector vector, int[] networkstyles) {

        // The first-load dialog from loadView is dismissed on any result.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        Integer networkstyle = networkstyles[0];
        if (vector != null && vector.size() != 0) {
            // 首次获取数据后检查版本更新
            if (isFirstRun) {
                upDate();
                isFirstRun = false;
            }
            // 联网失败
            if ("error".equals(vector.get(0))) {
                // 显示网络失败,本地取数据显示
                Toast.makeText(DnsTwitter_standard0package729.this,
                        R.string.net_failure, Toast.LENGTH_SHORT).show();
                // 新闻
                if (NetTask.NETWORK_GET_NEWS.equals(networkstyle)) {
                    String type_id = (networkstyles[1] == 0) ? ""
                            : String.valueOf(networkstyles[1]);
                    loadNewsView(loadNewsPageFromLocation(type_id));
                }

                // 杂志速递
                else if (NetTask.NETWORK_GET_MAGAZINES.equals(networkstyle)) {
                    String type_id = (networkstyles[1] == 0) ? ""
                            : String.valueOf(networkstyles[1]);
                    loadMagazineView(loadMagazineFromLocation(type_id));
                } else if (NetTask.NETWORK_GET_ORDERLIST.equals(networkstyle)) {
                    // Order-list failures are counted in storage that survives restarts. Every
                    // successful list load clears the count. The third failure in a row (the count
                    // goes from 2 to 3) fetches new server URLs.
                    int size = UrlControlUtil.getInstance(getApplicationContext()).getNetErrorCount();
                    size++;
                    Log.e("tag", "size = +" + size);
                    UrlControlUtil.getInstance(getApplicationContext()).setNetErrorCount(size);
                    if (size > 2) {
                        getNewUrl();
                    }
                } else if (NetTask.AUTO_UPDATE.equals(networkstyle)) {
                    // A failed update check, like its answer below, leaves the loading dialog to
                    // the channel request that may still be on its way.
                    return;
                } else if (networkstyle < NetTask.MAX_CHANNEL
                        && networkstyle > NetTask.MIN_CHANNEL) {
                    addViewToMainContent(null);
                }
            } else {

                // The update answer starts with "yes" or "no", so it is kept out of the list
                // branches and reaches its own branch below.
                if (vector.get(0) != null && !NetTask.AUTO_UPDATE.equals(networkstyle)) {
                    // 新闻列表
                    if (NetTask.NETWORK_GET_NEWS.equals(networkstyle)) {
                        UrlControlUtil.getInstance(getApplicationContext()).clearNetErrorCount();
                        loadNewsView(vector);
                    }
                    // 杂志列表
                    else if (NetTask.NETWORK_GET_MAGAZINES.equals(networkstyle)) {
                        UrlControlUtil.getInstance(getApplicationContext()).clearNetErrorCount();
                        loadMagazineView(vector);
                    }
                    // 图集列表
                    else if (NetTask.NETWORK_GET_PICTORIAL_LIST
                            .equals(networkstyle)) {
                        UrlControlUtil.getInstance(getApplicationContext()).clearNetErrorCount();
                    }
                    // 点评列表
                    else if (NetTask.NETWORK_GET_COMMENT_LIST
                            .equals(networkstyle)) {
                        UrlControlUtil.getInstance(getApplicationContext()).clearNetErrorCount();
                        loadCommentView(vector);
                    }
                    // 投票
                    else if (NetTask.NETWORK_GET_VOTE_LIST.equals(networkstyle)) {
                        UrlControlUtil.getInstance(getApplicationContext()).clearNetErrorCount();
                        loadVoteView(vector);
                    } else if ("error".equals(vector.get(0))) {
                        addViewToMainContent(null);
                    }
                    // 频道顺序
                    else if (NetTask.NETWORK_GET_ORDERLIST.equals(networkstyle)) {
                        UrlControlUtil.getInstance(getApplicationContext()).clearNetErrorCount();
                        SharedPreferences tagConfig = getSharedPreferences(
                                "tagConfig_info", 0);

                        // Builds comma-joined strings with a trailing comma, such as "1,3,2,5,4,".
                        // These are saved only when not empty, then reloaded by initView, which
                        // makes the first section the current tab and requests its channel. The
                        // loading dialog of that request stays open (closing it would cancel the
                        // request) until its own result closes it.
                        StringBuffer sectionIds = new StringBuffer();
                        StringBuffer sectionNames = new StringBuffer();
                        if (vector != null && vector.size() > 0) {
                            for (int i = 0; i < vector.size(); i++) {
                                TagConfigEntity tagConfigEntity = (TagConfigEntity) vector
                                        .get(i);

                                sectionIds.append(tagConfigEntity.getSectionId()
                                        + ",");
                                sectionNames
                                        .append(tagConfigEntity.getSectionName()
                                                + ",");

                            }
                            if (sectionIds.length() > 0) {
                                tagConfig.edit()
                                        .putString("sectionIds",
                                                sectionIds.toString()).commit();
                                tagConfig.edit()
                                        .putString("sectionNames",
                                                sectionNames.toString())
                                        .commit();
                            }

                            refresh = true;
                            initView();
                            return;

                        }
                    }
                }

                // 版本更新
                else if (NetTask.AUTO_UPDATE.equals(networkstyle)) {
                    // For an update, the first element is "yes" or "no" and the third is the
                    // download URL, which opens in the browser.
                    String update = (String) vector.get(0);
                    if ("yes".equals(update)) {
                        final String url = (String) vector.get(2);
                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                DnsTwitter_standard0package729.this);
                        builder.setMessage(R.string.update_msg)
                                .setCancelable(false)
                                .setPositiveButton(R.string.download,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int id) {

                                                Intent intent = new Intent(
                                                        Intent.ACTION_VIEW,
                                                        Uri.parse(url));
                                                startActivity(intent);

                                            }
                                        })
                                .setNegativeButton(R.string.cancel,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int id) {
                                                dialog.cancel();
                                            }
                                        });
                        builder.show();
                    } else if ("no".equals(update)) {

                    }
                    // The update check opened no loading dialog. Its result can come while a
                    // channel request still waits, whose dialog stays open (closing it would
                    // cancel that request).
                    return;
                } else {
                    AlertDialog.Builder dlg = new AlertDialog.Builder(
                            DnsTwitter_standard0package729.this);
                    dlg.setMessage(getResources().getString(
                            R.string.net_failure));
                    dlg.setPositiveButton(R.string.ok, null);
                    dlg.show();
                }
            }

        }



        //请求到的数据是空的
        else {
            // 新闻
            if (NetTask.NETWORK_GET_NEWS.equals(networkstyle)) {
                // An empty or null news result also clears the error count and shows stored news
                // for the channel.
                UrlControlUtil.getInstance(getApplicationContext()).clearNetErrorCount();
                String type_id = (networkstyles[1] == 0) ? "" : String
                        .valueOf(networkstyles[1]);
                loadNewsView(loadNewsPageFromLocation(type_id));
            } else if (networkstyle < NetTask.MAX_CHANNEL
                    && networkstyle > NetTask.MIN_CHANNEL) {
                addViewToMainContent(null);
            }

        }

        // Runs on every path but the tab order and update ones (they return above, leaving the
        // dialog to the channel request still on its way), so the shared loading dialog never
        // stays open after a result.
        closeProgressDialog();

    }

    // 保存从服务器获得的手机号码,也就是登录成功过后获得的手机号码
    private void saveTelNumInfo(String telnum) throws Exception {
        // The file is cleared before the write so it only ever holds this one entry. haveTelNum
        // treats any entry as a saved login. The number is stored DES-encrypted, and getTelNumInfo
        // decrypts it.
        SharedPreferences pref = getSharedPreferences(telNum,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.clear();

        editor.putString("telNum", DESCoder.encrypt(telnum));// 以key-value形式保存
        editor.commit();
    }

    // 判断是否存储手机号码
    private boolean haveTelNum() {
        SharedPreferences pref = getSharedPreferences(telNum,
                Context.MODE_PRIVATE);
        Map<String, ?> map = pref.getAll();
        return map.size() > 0;
    }

    // 获取存储的手机号码
    private String getTelNumInfo() throws Exception {
        SharedPreferences sp = getSharedPreferences(telNum, Context.MODE_PRIVATE);
        return DESCoder.decrypt(sp.getString("telNum", ""));
    }

    /**
     * 返回网络数据接口
     */
    @Override
    public void netTaskResultInterface(BaseEntity myBaseEntity) {
        if (myBaseEntity != null) {
            if (myBaseEntity instanceof LoginResult) {

                LoginResult lr = (LoginResult) myBaseEntity;

                // Login succeeds only when the result is the string "true". If saving the number
                // fails, the error is printed and login goes on. IM login is called first with the
                // bare number and then with the number joined to infoId and appId.
                if ("true".equals(lr.getResult())) {
                    Constants.mobileNumber = lr.getTel();

                    // 将验证成功过后的手机号码存储
                    Constants.isLogIn = true;
                    LoginSuccess();
                    try {
                        saveTelNumInfo(Constants.mobileNumber);
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                    // 设置该连接，连接上的相关操作在监听中处理接口和处理回调函数
                    if (mIM == null) {
                        mIM = new InstantMessage(this);
                    }
                    mIM.LoginIn(getApplicationContext(),
                            Constants.mobileNumber, "");
                    mIM.LoginIn(getApplicationContext(), Constants.mobileNumber
                            + Constants.infoId + Constants.appId, "");
                } else {

                    // On failure the button is enabled again, the entered number is dropped, and
                    // the server's message is shown.
                    Btn_Login.setEnabled(true);
                    inputTelNum = "";
                    AlertDialog.Builder dlg = new AlertDialog.Builder(
                            DnsTwitter_standard0package729.this);
                    dlg.setMessage(lr.getMsg());
                    dlg.setPositiveButton(R.string.ok, null);
                    dlg.show();
                }

            } else {
                // Any entity other than LoginResult counts as a failed login. A null entity only
                // closes the dialog.
                Toast.makeText(DnsTwitter_standard0package729.this,
                        R.string.login_message_failure, Toast.LENGTH_SHORT)
                        .show();
            }
        }

        closeProgressDialog();

    }

    // 存储到数据库之中
    private void saveMessageToDB(Vector messages) {
        MessageInfo msg;
        MsgIsReadManager mm = new MsgIsReadManager(
                DnsTwitter_standard0package729.this);
        // Empty entries are skipped. An entry with exactly one "###" is split into content and
        // time, so "hi###12:00" gives content "hi" and time "12:00". With no separator, or more
        // than one, the whole text becomes the content. Every saved message is marked unread with
        // "0".
        for (int i = 0; i < messages.size(); i++) {
            String messageText = (String) messages.get(i);
            if (!"".equals(messageText)) {

                msg = new MessageInfo();
                // 拆分时间和内容
                String[] parts = messageText.split("###");
                if (parts.length == 2) {

                    msg.setDatetime(parts[1]);
                    msg.setContent(parts[0]);
                } else {

                    msg.setContent(messageText);
                }

                // 1代表已读,0代表未读
                msg.setIsReaded("0");
                mm.saveMsgIsRead("0");
                // 存储到数据库
                Constants.myDBManager.saveMessage(msg);

            }
        }

    }

    /**
     * 得到消息接口
     */
    @Override
    public void getMessageInfo_GetMessage(Vector messageVector) {

        // Callers may add at the same time, so appends lock the static vector. The button count
        // adds the stored unread total counted at login to the number of messages received since
        // then, and a sound plays.
        synchronized (messages) {
            for (int i = 0; i < messageVector.size(); i++) {

                messages.add((String) messageVector.get(i));
            }

        }

        // 存储到数据中
        saveMessageToDB(messageVector);
        String messageCount = getResources().getString(R.string.message)
                + "(" + (messages.size() + unRead) + ")";
        Btn_Login.setText(messageCount);
        mp.start();
    }

    @Override
    protected void onResume() {

        // The skin is applied again here and the badge is reset before super.onResume, after a
        // visit to settings or to message details.
        if (mSkinLayout != null) {
            mSkinLayout.setBackgroundResource(ChangeSkinUtil.getSkinId(this));
        }
        if (Constants.isLogIn && isEnterMessageDetail) {

            Btn_Login.setText(R.string.message);
            isEnterMessageDetail = false;
            // MessageDetail has marked the messages read, so the count starts again from 0.
            unRead = 0;
        }
        super.onResume();
    }

    /**
     * 返回登录接口
     */
    @Override
    public void getMessageInfo_Login(String loginInfo) {
        if ("yes".equals(loginInfo)) {
            messageLoginSucess();
        } else {

            Btn_Login.setText(R.string.login);
        }
    }

    // 登陆成功回调函数
    private void messageLoginSucess() {
        // Counts stored entries whose value is "0", meaning unread, and shows the count on the
        // button only when it is above zero. After this, the button opens message details instead
        // of the login dialog.
        Btn_Login.setVisibility(View.VISIBLE);
        MsgIsReadManager mm = new MsgIsReadManager(
                DnsTwitter_standard0package729.this);
        Map<String, ?> map = mm.getMsg();

        Iterator<?> ii = map.values().iterator();

        // The stored count already holds this session's messages, so they are not added again.
        unRead = 0;
        messages.clear();
        while (ii.hasNext()) {
            if (((String) ii.next()).equals("0")) {
                unRead++;

            }
        }
        if (unRead == 0) {
            Btn_Login.setText(R.string.message);
        } else {
            String messageCount = getResources().getString(R.string.message)
                    + "(" + unRead + ")";
            Btn_Login.setText(messageCount);

        }

        Toast.makeText(DnsTwitter_standard0package729.this,
                R.string.login_message_success, Toast.LENGTH_SHORT).show();
        Btn_Login.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isEnterMessageDetail = true;
                startActivity(new Intent(DnsTwitter_standard0package729.this,
                        MessageDetail.class));
            }
        });
        Constants.isLogIn = true;
    }

    /**
     * 获取字体大小,默认为medium
     *
     * @return int
     */
    private int getTextSizeIndex() {
        SharedPreferences sp = getSharedPreferences("setting", Context.MODE_PRIVATE);
        // Index 1 is the default font size. The other two settings below default to false.
        return sp.getInt("textSize", 1);
    }

    /**
     * 是否全屏显示,默认为非全屏
     *
     * @return
     */
    private boolean getFullScreen() {
        SharedPreferences sp = getSharedPreferences("setting", Context.MODE_PRIVATE);
        return sp.getBoolean("full_screen", false);
    }

    /**
     * 是否是翻页阅读，默认为不翻页
     *
     * @return
     */
    private boolean getPageTurning() {
        SharedPreferences sp = getSharedPreferences("setting", Context.MODE_PRIVATE);
        return sp.getBoolean("page_turning", false);
    }

    // 从本地获取新闻
    private Vector loadNewsPageFromLocation(String typeid) {
        // The loop does not stop at a match, so the last matching page wins. With typeid "", a
        // page matches when its own type is the first entry of its type list. Null is returned
        // when nothing matches, which makes loadNewsView reuse or create an empty view.
        NewsPage newsPage = null;

        List<NewsPage> newsPagesLocation = new ArrayList<NewsPage>(newsPageDB.findAll());
        if (newsPagesLocation != null && newsPagesLocation.size() > 0) {
            // 循环迭代表
            for (NewsPage np : newsPagesLocation) {
                // 指定type_id
                if (typeid.equals(np.getType_id())) {
                    newsPage = np;
                } else {
                    // 全部
                    if ("".equals(typeid) || typeid == null) {
                        // 是首个标签
                        if (np.getType_id().equals(
                                np.getNewsTypts().get(0).id)) {
                            newsPage = np;
                        }
                    }
                }

            }
        }
        // 返回数据列表
        if (newsPage == null) {
            return null;
        } else {
            Vector v = new Vector();
            v.add(newsPage);
            return v;
        }
    }

    // 从本地获取杂志
    private Vector loadMagazineFromLocation(String typeid) {
        Vector vector = null;

        List<Magazine> magazines;
        // With a type id, magazines are matched by example on that type. Without one, all
        // magazines are read. Only the first result is returned, or null if there is none.
        if (!"".equals(typeid) && typeid != null) {
            Magazine magazine = new Magazine();
            magazine.setType_id(typeid);
            magazines = new ArrayList<Magazine>(magazineDB.findAllByExample(magazine));
        } else {
            magazines = magazineDB.findAll();
        }

        if (magazines != null && magazines.size() > 0) {
            Magazine magazine = magazines.get(0);
            vector = new Vector();
            vector.add(magazine);
            return vector;
        } else {
            return null;
        }
    }

    private void getNewUrl() {
        // getUrlLoading stops a second fetch from starting while it is set. The result goes to
        // initUrlNri, not to this activity's netTaskResultInterface.
        if (!getUrlLoading) {
            UrlParser mParse = new UrlParser(this);
            getUrlLoading = true;
            String url = getString(R.string.static_url);
            netWork(url, initUrlNri, mParse, false);
        }

    }

    private NetTaskResultInterface initUrlNri = new NetTaskResultInterface() {
        @Override
        public void netTaskResultInterface(BaseEntity myBaseEntity) {
            // Any other result is ignored. A UrlBean stores all three server URLs, and initView
            // then reloads with them.
            getUrlLoading = false;
            if (myBaseEntity instanceof UrlBean) {
                UrlBean urlBean = (UrlBean) myBaseEntity;
                UrlControlUtil
                        .getInstance(getApplicationContext()).setUrl(urlBean.getAppUrl(), urlBean.getMemberUrl(), urlBean.getMessageUrl());
                Log.e("tag", "urlBean.toString() = " + urlBean.toString());
                initView();

            }
        }
    };

    /**
     * When the loading dialog stops, whether dismissed or cancelled with back, any unfinished
     * request of either kind is cancelled with interruption. Finished tasks are left alone.
     */
    private class CancellingProgressDialog extends ProgressDialog {
        @Override
        protected void onStop() {
            super.onStop();
            if (netWorkTask != null
                    && netWorkTask.getStatus() != AsyncTask.Status.FINISHED) {

                netWorkTask.cancel(true);
            }
            if (netTask != null
                    && netTask.getStatus() != AsyncTask.Status.FINISHED) {

                netTask.cancel(true);
            }
        }

        public CancellingProgressDialog(Context context) {
            super(context);
        }
    }
}
