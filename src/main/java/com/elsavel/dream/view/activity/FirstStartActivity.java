/*
 * Runs the entry screen that offers account login and WeChat login. Unless the "isGuest" extra is
 * true, it plays a bundled video and animates the two login controls in when the video ends, or
 * skips to startWithoutVideo if playback fails. Guests go straight to the title fade and the
 * control animations. Account login opens LoginFragmentActivity for a result and closes this
 * screen on RESULT_OK. WeChat login sends an auth request through the IWXAPI registered in
 * initView. Once isFirstStart is false, each onResume sends any code stored in Hawk under
 * wx_login_code to wxLogin. On success, wxLogin saves the profile in Hawk and opens MainActivity.
 */
package com.elsavel.dream.view.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.OnClick;

import com.elsavel.dream.GlobalApplication;
import com.elsavel.dream.R;
import com.elsavel.dream.base.BaseFragmentActivity;
import com.elsavel.dream.base.BaseObserver;
import com.elsavel.dream.entity.LoginBean;
import com.elsavel.dream.http.Http;
import com.elsavel.dream.utils.DialogUtils;
import com.elsavel.dream.utils.DisplayUtils;
import com.elsavel.dream.utils.ToastUtils;
import com.elsavel.dream.utils.U_AppUtils;
import com.orhanobut.hawk.Hawk;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class FirstStartActivity extends BaseFragmentActivity {


    @BindView(R.id.video_view)
    VideoView videoView;
    @BindView(R.id.bg_view)
    View bgView;
    @BindView(R.id.line)
    View line;
    @BindView(R.id.tv_account_login)
    TextView tvAccountLogin;
    @BindView(R.id.wx_layout)
    LinearLayout wxLayout;
    @BindView(R.id.iv_title)
    ImageView ivTitle;

    /**
     * Created in regToWx, which initView always calls, so sendWxRequest can use it once the view
     * is set up.
     */
    private IWXAPI api;
    boolean isGuest = false;//是否已经是游客
    /**
     * Stays true until the video completes, fails or is skipped. While it is true, onResume
     * ignores any stored WeChat code.
     */
    boolean isFirstStart = true;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_first_start;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A default Configuration, including a font scale of 1, is applied to the resources before
        // super.onCreate builds the layout, so sp sizes resolve as at the default scale.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics() );
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void initData() {
        GlobalApplication.initRecommendSort();
        GlobalApplication.initWatchRecommendSort();
    }

    @Override
    protected void initView() {
        // A missing extra counts as false, which leads to the video path.
        isGuest = getIntent().getBooleanExtra("isGuest",false);
        if(isGuest){
            Log.e(TAG, "游客" );
            startWithoutVideo();
        }else {
            playVideo();
        }
        // Runs on both paths so the WeChat button works for guests too.
        regToWx();
    }

    @Override
    protected void initListener() {


    }

    @OnClick({R.id.tv_account_login, R.id.wx_layout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_account_login:

                // Request code 4096 is the one onActivityResult checks.
                startActivityForResult(new Intent(FirstStartActivity.this, LoginFragmentActivity.class), 4096);
                break;
            case R.id.wx_layout:
                sendWxRequest();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other outcome, such as a cancelled login, leaves this screen open.
        if (requestCode == 4096 && resultCode == RESULT_OK) {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void playVideo() {
        // Builds an android.resource URI from the package name and the raw resource id, which
        // VideoView accepts as a source.
        Uri uri = Uri.parse("android.resource://" + getPackageName() + "/"
                + R.raw.start_video);
        videoView.setVideoURI(uri);
        videoView.start();
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        //开始渲染画面时隐藏背景
                        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                            bgView.setVisibility(View.GONE);
                        }
                        return true;
                    }
                });
            }
        });
        // On normal completion only the login controls animate. The title fade runs only through
        // startWithoutVideo.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                moveAnimation();
                videoView.setOnPreparedListener(null);
                // From now on, onResume checks for a stored WeChat code.
                isFirstStart = false;
            }
        });
        // Returning true marks the error as handled, so VideoView shows no error dialog of its own
        // and the completion listener is not called.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                startWithoutVideo();
                return true;
            }
        });
    }


    /** 跳过视频直接开始动画 */
    private void startWithoutVideo(){
        // Hides the video and its background, stops playback, then runs the title and control
        // animations, and also clears isFirstStart.
        videoView.setVisibility(View.GONE);
        bgView.setVisibility(View.GONE);
        videoView.stopPlayback();
        setTitleAnimation();
        moveAnimation();
        videoView.setOnPreparedListener(null);
        isFirstStart = false;
    }
    @Override
    protected void onResume() {
        super.onResume();
        if(!isFirstStart){
            // The video is hidden on each later resume, so returning to this screen shows only the
            // login controls.
            videoView.setVisibility(View.GONE);
            String wxLoginCode = Hawk.get("wx_login_code", "");
            // A non-empty code stored under wx_login_code starts the server login when the screen
            // resumes. A code serves once, so it is cleared as it is sent.
            if (!TextUtils.isEmpty(wxLoginCode)) {
                Hawk.delete("wx_login_code");
                // The loading dialog stays up until wxLogin hides it, on success, on a non-1000
                // code or on failure.
                DialogUtils.showLoadingDialog(getSupportFragmentManager(), "");
                wxLogin(wxLoginCode);
            }
        }
        U_AppUtils.onPageStart("FirstStartActivity");
    }

    private void moveAnimation() {
        // post defers the measurement until after layout, when getWidth returns the real width
        // instead of 0.
        tvAccountLogin.post(new Runnable() {
            @Override
            public void run() {
                int textWidth = tvAccountLogin.getWidth();

                int screenWidth = DisplayUtils.getScreenWidth(FirstStartActivity.this);

                // Example: screen 1080 px, text 200 px, 10dp = 30 px at density 3, giving 540 -
                // 200 - 30 = 310. The text then moves 310 px right and the WeChat layout 310 px
                // left.
                int translationX = (screenWidth / 2) - textWidth - DisplayUtils.dp2px(FirstStartActivity.this,10);
                ObjectAnimator enterAnimatorTv = ObjectAnimator.ofFloat(tvAccountLogin, "translationX", translationX);
                enterAnimatorTv.setInterpolator(new AccelerateDecelerateInterpolator());
                // Each alpha animator goes from the view's current alpha to fully opaque.
                ObjectAnimator alphaAnimatorTv = ObjectAnimator.ofFloat(tvAccountLogin, "alpha", 1.0f);
                ObjectAnimator alphaAnimatorLine = ObjectAnimator.ofFloat(line, "alpha", 1.0f);
                AnimatorSet animatorSetEnter = new AnimatorSet();
                animatorSetEnter.playTogether(enterAnimatorTv, alphaAnimatorTv, alphaAnimatorLine);
                animatorSetEnter.setDuration(600);

                ObjectAnimator enterAnimatorWx = ObjectAnimator.ofFloat(wxLayout, "translationX", -translationX);
                enterAnimatorWx.setInterpolator(new AccelerateDecelerateInterpolator());
                ObjectAnimator alphaAnimatorWx = ObjectAnimator.ofFloat(wxLayout, "alpha", 1.0f);
                AnimatorSet animatorSetWx = new AnimatorSet();
                animatorSetWx.playTogether(enterAnimatorWx, alphaAnimatorWx);
                // At 750 ms against 600 ms, the WeChat layout settles 150 ms after the account
                // text and the line.
                animatorSetWx.setDuration(750);

                // Both sets start together, and neither waits for the other.
                animatorSetEnter.start();
                animatorSetWx.start();
            }
        });

    }

    private void setTitleAnimation() {
        // The title fades from fully transparent to opaque over 750 ms.
        ObjectAnimator alphaAnimatorTitle = ObjectAnimator.ofFloat(ivTitle, "alpha", 0f, 1f);
        alphaAnimatorTitle.setDuration(750);
        alphaAnimatorTitle.start();
    }

    /**
     * 将应用的appId注册到微信
     */
    private void regToWx() {
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    private void sendWxRequest() {
        // Without WeChat installed, the user gets a toast and no request is sent.
        if (!api.isWXAppInstalled()) {
            ToastUtils.show(this, R.string.no_found_wechat);
            return;
        }
        // send oauth request
        final SendAuth.Req req = new SendAuth.Req();
        // The snsapi_userinfo scope asks the user to authorize access to their WeChat user info.
        req.scope = "snsapi_userinfo";
        req.state = "app_wechat";
        api.sendReq(req);
    }

    private void wxLogin(String code) {
        // The request runs on the io scheduler, and results come back on the main thread, so the
        // callbacks can touch dialogs and start activities.
        Http.getHttpService().register(code, 1, "android")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<>(new BaseObserver.ResponseListener<LoginBean>() {
                    @Override
                    public void onSuccess(LoginBean bean) {
                        Log.e(TAG, "onSuccess:" + bean.getCode());
                        // Only code 1000 stores the profile and moves on to MainActivity. Any
                        // other code only takes the loading dialog down.
                        if (bean.getCode() == 1000) {
                            // Each profile field is written to its own Hawk key, and the whole
                            // bean is also stored under user_profile_bean.
                            LoginBean.DataBean.UserProfileBean userProfile = bean.getData().getUserProfile();
                            Hawk.put("user_id", userProfile.getUserId());
                            Hawk.put("user_profile_bean", userProfile);
                            Hawk.put("login_account", userProfile.getDreamNumber());
                            Hawk.put("head_icon", userProfile.getIcon());
                            Hawk.put("nickname", userProfile.getName());
                            Hawk.put("sex", userProfile.getSex());
                            Hawk.put("dreamNumReset", userProfile.getDreamNumberReset());
                            Log.e("user_id", String.valueOf((Object) Hawk.get("user_id")));
                            // Sign-in is reported to analytics only when GlobalApplication.isTest
                            // is false.
                            if(!GlobalApplication.isTest){
                                MobclickAgent.onProfileSignIn("WX",String.valueOf((Object) Hawk.get("user_id")));
                            }
                            Hawk.put("first_login", true);
                            Intent intent = new Intent(FirstStartActivity.this, MainActivity.class);
                            startActivity(intent);
                            // finish() comes right after startActivity, so back from MainActivity
                            // does not return to this screen.
                            finish();
                            DialogUtils.hideLoadingDialog();
                        } else {
                            DialogUtils.hideLoadingDialog();
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        Log.e(TAG, "登录失败:" + msg);
                        // On failure, only the dialog closes and the user stays on this screen to
                        // try again.
                        DialogUtils.hideLoadingDialog();
                    }
                }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onPageStart in onResume for page-time reporting.
        U_AppUtils.onPageEnd("FirstStartActivity");
    }
}
