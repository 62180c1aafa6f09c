package com.zalrorix.newdnstwitter_standard0package729.son_view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrorix.newdnstwitter_standard0package729.R;
import com.zalrorix.newdnstwitter_standard0package729.constant.Constants;
import com.zalrorix.newdnstwitter_standard0package729.service.DnsApplication;
import com.zalrorix.newdnstwitter_standard0package729.util.ChangeSkinUtil;
import com.zalrorix.newdnstwitter_standard0package729.util.LoginStatusUtil;
import com.zalrorix.rdbase.message.GetMessageInfo;
import com.zalrorix.rdbase.message.InstantMessage;
import com.zalrorix.rdbase.message.MsgIsReadManager;
import com.zalrorix.rdbase.message.contact.MessageInfo;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class IFunctionActivity extends Activity implements GetMessageInfo {


    public static Vector<String> messages = new Vector<String>(3);
    private InstantMessage mIM;
    private MediaPlayer mMPlayer;	//播放器
    private FrameLayout mSkinLayout;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.i_function_activity);
        initWindow();
    }

    private void initWindow() {

        mSkinLayout = (FrameLayout) this.findViewById(R.id.lyt_skin_for_change_title);
        ImageButton backBtn = (ImageButton)findViewById(R.id.btn_back);
        backBtn.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                IFunctionActivity.this.finish();
            }

        });
        FrameLayout changeSkinLyt = (FrameLayout)findViewById(R.id.lyt_change_skin);//换肤
        changeSkinLyt.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.setClass(IFunctionActivity.this, ChangeSkinActivity.class);
                startActivity(i);

            }
        });

        FrameLayout aboutLyt = (FrameLayout)findViewById(R.id.lyt_about);//关于
        aboutLyt.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.setClass(IFunctionActivity.this, About.class);
                startActivity(i);
            }
        });

        FrameLayout loginInLyt = (FrameLayout)findViewById(R.id.lyt_login_in);//登录
        loginInLyt.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.setClass(IFunctionActivity.this, LoginActivity.class);
                startActivity(i);
            }
        });

        FrameLayout loginOutLyt = (FrameLayout)findViewById(R.id.lyt_login_out);//登出
        loginOutLyt.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                sureLoginOutDialog();
            }
        });

        FrameLayout settingLyt = (FrameLayout)findViewById(R.id.lyt_setting);//设置
        settingLyt.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.setClass(IFunctionActivity.this, SettingActivity.class);
                startActivity(i);
            }
        });

        LinearLayout myCollectionLyt = (LinearLayout)findViewById(R.id.lyt_my_collection);//我的收藏
        myCollectionLyt.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.setClass(IFunctionActivity.this, CollectionDetail.class);
                startActivity(i);
            }
        });

        LinearLayout messageLyt = (LinearLayout)findViewById(R.id.lyt_message);//消息
        messageLyt.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                DnsApplication application = (DnsApplication) getApplication();
                if( application.currentUserId.equals("") && LoginStatusUtil.getUserId(IFunctionActivity.this).equals("")){
                    Toast.makeText(IFunctionActivity.this, IFunctionActivity.this.getString(R.string.no_login_tips_hint), Toast.LENGTH_SHORT).show();
                }else{
                    Intent i = new Intent();
                    i.setClass(IFunctionActivity.this, MessageDetail.class);
                    startActivity(i);
                    TextView unReadCount = (TextView)findViewById(R.id.tv_unread_message_count);//未读消息数
                    unReadCount.setVisibility(View.GONE);
                }
            }
        });

        LinearLayout myReplyListLyt = (LinearLayout)findViewById(R.id.lyt_my_reply_lst);//回复列表
        myReplyListLyt.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                DnsApplication application = (DnsApplication) getApplication();
                if( application.currentUserId.equals("") && LoginStatusUtil.getUserId(IFunctionActivity.this).equals("")){
                    Toast.makeText(IFunctionActivity.this, IFunctionActivity.this.getString(R.string.no_login_tips_hint), Toast.LENGTH_SHORT).show();
                }else{
                    Intent i = new Intent();
                    i.setClass(IFunctionActivity.this, MyReplyListActivity.class);
                    startActivity(i);
                }
            }
        });

        this.findViewById(R.id.lyt_contact_us).setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.setClass(IFunctionActivity.this, ContactUsActivity.class);
                startActivity(i);
            }
        });
    }
    private void initMessage(){
        if(mMPlayer == null) mMPlayer = MediaPlayer.create(this, R.raw.sping);	//实例化播放器，并指定MP3来源

        if(mIM == null) mIM = new InstantMessage(this);
        //加入接收消息接口
        mIM.LoginIn(this.getApplicationContext(),LoginStatusUtil.getUserName(this),"");
        mIM.LoginIn(getApplicationContext(), LoginStatusUtil.getUserName(this)+Constants.infoId + Constants.appId, "");
    }

    private void sureLoginOutDialog(){
        AlertDialog.Builder b = new AlertDialog.Builder(IFunctionActivity.this);
        b.setMessage(getString(R.string.are_you_sure_login_out));
        b.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener(){

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener(){

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                DnsApplication application = (DnsApplication) IFunctionActivity.this.getApplication();
                application.currentUserId = "";
                LoginStatusUtil.saveUserId(IFunctionActivity.this, "");	//登录后清除自动登录状态
                LoginStatusUtil.saveUserName(IFunctionActivity.this, "");	//自动清除用户名
                LoginStatusUtil.savePassword(IFunctionActivity.this, "");	//自动清除登录密码

                FrameLayout loginInLyt = (FrameLayout)findViewById(R.id.lyt_login_in);
                FrameLayout loginOutLyt = (FrameLayout)findViewById(R.id.lyt_login_out);
                loginOutLyt.setVisibility(View.GONE);
                loginInLyt.setVisibility(View.VISIBLE);
            }
        }
        );
        AlertDialog dialog = b.create();
        dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mSkinLayout.setBackgroundResource(ChangeSkinUtil.getSkinId(IFunctionActivity.this));

        /*返回登录界面
         * 未登录状态：登录图标显示，登出图标隐藏
         * 登录状态：登录图标隐藏，登出图标显示
         * */
        DnsApplication application = (DnsApplication) this.getApplication();
        FrameLayout loginInLyt = (FrameLayout)findViewById(R.id.lyt_login_in);
        FrameLayout loginOutLyt = (FrameLayout)findViewById(R.id.lyt_login_out);
        if(application.currentUserId.equals("") && LoginStatusUtil.getUserId(IFunctionActivity.this).equals("")){
            //未登录
            loginOutLyt.setVisibility(View.GONE);
            loginInLyt.setVisibility(View.VISIBLE);
        }else {
            loginOutLyt.setVisibility(View.VISIBLE);
            loginInLyt.setVisibility(View.GONE);
            initMessage();
        }

    }


    @Override
    public void getMessageInfo_Login(String message) {
        TextView unReadCount = (TextView)findViewById(R.id.tv_unread_message_count);
        if (("yes").equals(message)){
            unReadCount.setVisibility(View.VISIBLE);
            messageLoginSucess();

        }else{
            unReadCount.setVisibility(View.GONE);
        }
    }

    private void messageLoginSucess() {
        TextView unReadCount = (TextView)findViewById(R.id.tv_unread_message_count);

        MsgIsReadManager mm = new MsgIsReadManager(IFunctionActivity.this);
        Map<String, ?> map = mm.getMsg();
        Collection<?> c = map.values();
        Iterator<?> ii = c.iterator();
        int unRead = 0;
        while(ii.hasNext()){
            if (((String) ii.next()).equals("0")){
                unRead ++;
            }
        }
        if(unRead == 0){
            unReadCount.setVisibility(View.GONE);
        }else{
            unReadCount.setText(String.valueOf(unRead));
        }
    }

    private void saveMessageToDB(Vector messageVector) {
        MsgIsReadManager mm = new MsgIsReadManager(IFunctionActivity.this);
        for(int i=0; i<messageVector.size(); i++){
            String messageText = (String) messageVector.get(i);
            if(!("").equals(messageText)){
                MessageInfo msg = new MessageInfo();
                String[] parts = messageText.split("###");
                if (parts.length == 2){
                    msg.setDatetime(parts[1]);
                    msg.setContent(parts[0]);
                }else{
                    msg.setContent(messageText);
                }
                msg.setIsReaded("0");
                mm.saveMsgIsRead("0");
                Constants.myDBManager.saveMessage(msg);
            }
        }
    }

    @Override
    public void getMessageInfo_GetMessage(Vector messageVector) {
        synchronized(messages){
            for(int i=0; i<messageVector.size(); i++)
                messages.add((String) messageVector.get(i));

        }

        saveMessageToDB(messageVector);

        TextView unReadCount = (TextView)findViewById(R.id.tv_unread_message_count);
        int unRead = 0;
        MsgIsReadManager mm = new MsgIsReadManager(IFunctionActivity.this);
        Map<String, ?> map = mm.getMsg();
        Collection<?> c = map.values();
        Iterator<?> ii = c.iterator();
        while(ii.hasNext()){
            if (((String) ii.next()).equals("0")){
                unRead ++;
            }
        }
        if(unRead == 0){
            unReadCount.setVisibility(View.GONE);
        }else{
            unReadCount.setText(String.valueOf(unRead));
            unReadCount.setVisibility(View.VISIBLE);
            mMPlayer.start();	//播放声音
        }
    }
}
