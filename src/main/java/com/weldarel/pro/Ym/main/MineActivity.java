/*
 * Runs the account screen. It shows whether the user is logged in, opens the policy, about and
 * feedback screens, and handles phone-plus-SMS-code login and logout through EasyHttp requests.
 * Login state is kept in SPUtils under "login" and "token". The token is also set as a global
 * "token" header in EasyConfig, so later requests carry it. updateLoginStatus reads the flag to
 * switch the header texts and the logout button. It runs on every onResume and after each
 * successful login or logout, and while logged in each refresh also fetches the user info and
 * caches the phone number.
 */
package com.weldarel.pro.Ym.main;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.SPUtils;
import com.hjq.http.EasyConfig;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnHttpListener;
import com.weldarel.pro.Ym.R;
import com.weldarel.pro.Ym.http.api.GetCodeApi;
import com.weldarel.pro.Ym.http.api.GetUserInfoApi;
import com.weldarel.pro.Ym.http.api.LoginApi;
import com.weldarel.pro.Ym.http.api.LoginOutApi;
import com.weldarel.pro.Ym.http.model.HttpData;
import com.weldarel.pro.Ym.view.CountdownView;

/**
 * Serves as the single click listener for the five views registered with it in initView,
 * dispatching on view id in onClick.
 */
public class MineActivity extends AppCompatActivity implements View.OnClickListener {


    private LinearLayout llFeedback;
    /**
     * Bound to the btn_delete_account view; its click posts LoginOutApi, and it is visible only
     * while the stored "login" flag is true.
     */
    private Button btnLoginOut;
    /**
     * Together with tvLoginStatus2, rewritten by updateLoginStatus with the text for the logged-in
     * or logged-out state.
     */
    private TextView tvLoginStatus;
    private TextView tvLoginStatus2;
    private ImageView ivMineHead;
    /**
     * Opens the login dialog when tapped; set INVISIBLE rather than GONE while logged in, so it
     * keeps its layout space.
     */
    private TextView tvUnloginTip;
    private LinearLayout ll1;
    private LinearLayout llMinePrivacy;
    private LinearLayout privacy;
    private LinearLayout llUserPrivacyBottom;
    private LinearLayout ll3;
    private LinearLayout llMineAbout;
    private LinearLayout ll4;

    /**
     * Must run after setContentView, since every findViewById here searches the activity_mine
     * layout; it only binds views and wires clicks, leaving login-dependent state to onResume.
     */
    private void initView() {
        btnLoginOut = findViewById(R.id.btn_delete_account);
        tvLoginStatus = findViewById(R.id.tv_login_status);
        tvLoginStatus2 = findViewById(R.id.tv_login_status2);
        ivMineHead = findViewById(R.id.iv_mine_head);
        tvUnloginTip = findViewById(R.id.tv_unlogin_tip);
        ll1 = findViewById(R.id.ll1);
        llMinePrivacy = findViewById(R.id.ll_mine_pricacy);
        privacy = findViewById(R.id.privacy);
        llUserPrivacyBottom = findViewById(R.id.ll_user_privacy_bottom);
        ll3 = findViewById(R.id.ll3);
        llMineAbout = findViewById(R.id.ll_mine_about);
        ll4 = findViewById(R.id.ll4);
        llFeedback = findViewById(R.id.ll_feedback);


        llFeedback.setOnClickListener(this);
        llMinePrivacy.setOnClickListener(this);
        llUserPrivacyBottom.setOnClickListener(this);
        llMineAbout.setOnClickListener(this);
        btnLoginOut.setOnClickListener(this);
        // The head image and the logged-out tip both open the login dialog without checking the
        // flag; only the tip is hidden once logged in.
        ivMineHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoginDialog();
            }
        });
        tvUnloginTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoginDialog();
            }
        });
        findViewById(R.id.ll_open_vip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a logged-out user gets the dialog; when "login" is true this click does
                // nothing.
                if (!SPUtils.getInstance().getBoolean("login", false)) {
                    showLoginDialog();
                }
            }
        });
    }

    /**
     * Fetches the current user with GetUserInfoApi and caches the returned phone in SPUtils. It
     * relies on the "token" header already set in EasyConfig and is started only from the
     * logged-in branch of updateLoginStatus.
     */
    public void getUserInfo() {
        EasyHttp.get(this)
                .api(new GetUserInfoApi())
                .request(new HttpCallback<HttpData<GetUserInfoApi.Bean>>(new OnHttpListener() {
                    // Placeholder listener; the callback handles the result itself
                    @Override
                    public void onSucceed(Object result) {
                    }

                    @Override
                    public void onFail(Exception e) {
                    }
                }) {
                    @Override
                    public void onSucceed(HttpData<GetUserInfoApi.Bean> data) {
                        // Only the cached value changes here; no view is refreshed from the
                        // result.
                        SPUtils.getInstance().put("phone", data.getData().getPhone());

                    }

                    @Override
                    public void onFail(Exception e) {
                        // Runs the base onFail first, then shows the exception message as a toast;
                        // the cached phone stays as it was.
                        super.onFail(e);
                        Toast.makeText(MineActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Any id other than the five registered views falls through the switch with no action.
        switch (v.getId()) {
            case R.id.ll_mine_pricacy:
                // WebActivity gets the page address in the "url" extra and the heading in the
                // "title" extra.
                intent = new Intent(MineActivity.this, WebActivity.class);
                intent.putExtra("url", "https://api.app-host.example/uploads/pact/privacy7.html");
                intent.putExtra("title", "隐私政策");
                startActivity(intent);
                break;
            case R.id.ll_user_privacy_bottom:
                intent = new Intent(MineActivity.this, WebActivity.class);
                intent.putExtra("url", "https://docs.qq.com/doc/p/6e2f5abae91df5f4f9e77964fab5b1bd0248fbe5");
                intent.putExtra("title", "用户协议");
                startActivity(intent);
                break;
            case R.id.ll_mine_about:
                intent = new Intent(MineActivity.this, AboutActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_feedback:
                intent = new Intent(MineActivity.this, FeedBackActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_delete_account:
                // Logout is a POST to LoginOutApi, and local state is cleared only after the
                // server reports success; a failed request leaves the user logged in and shows the
                // error text.
                EasyHttp.post(this).api(new LoginOutApi()).request(new HttpCallback<HttpData<GetCodeApi.Bean>>(new OnHttpListener() {
                    @Override
                    public void onSucceed(Object result) {
                    }

                    @Override
                    public void onFail(Exception e) {
                    }
                }) {
                    @Override
                    public void onSucceed(HttpData<GetCodeApi.Bean> data) {
                        Toast.makeText(MineActivity.this, "注销成功", Toast.LENGTH_SHORT).show();
                        // Order matters: the flag, the stored token and the global header are all
                        // cleared before updateLoginStatus. The refresh then takes the logged-out
                        // branch and starts no user-info request.
                        SPUtils.getInstance().put("login", false);
                        SPUtils.getInstance().remove("token");
                        EasyConfig.getInstance().removeHeader("token");
                        updateLoginStatus();
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        Toast.makeText(MineActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up its views.
        setContentView(R.layout.activity_mine);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the stored flag each time the screen returns to the foreground, so the header
        // matches the latest stored state.
        updateLoginStatus();
    }

    /**
     * Builds a new login dialog from dialog_login on each call; its listeners capture the local
     * views and the dialog itself, and the code dismisses it from the close icon or after a
     * successful login.
     */
    public void showLoginDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        View view = getLayoutInflater().inflate(R.layout.dialog_login, null);
        // Clears the default dialog window background so only the inflated view is drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        EditText etPhone = view.findViewById(R.id.et_login_phone);
        EditText etCode = view.findViewById(R.id.et_login_code);
        CountdownView countDown = view.findViewById(R.id.count_down);
        CheckBox checkbox = view.findViewById(R.id.checkbox);
        Button btnLogin = view.findViewById(R.id.btn_login);
        View tvUserAgree = view.findViewById(R.id.tv_user_agree);
        View tvPrivacyAgree = view.findViewById(R.id.tv_privacy_agree);
        tvUserAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MineActivity.this, WebActivity.class);
                intent.putExtra("url", "https://docs.qq.com/doc/p/6e2f5abae91df5f4f9e77964fab5b1bd0248fbe5");
                intent.putExtra("title", "用户协议");
                startActivity(intent);
            }
        });
        tvPrivacyAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MineActivity.this, WebActivity.class);
                intent.putExtra("url", "https://api.app-host.example/uploads/pact/privacy7.html");
                intent.putExtra("title", "隐私政策");
                startActivity(intent);
            }
        });
        countDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone must be exactly 11 characters, so a 10-character entry such as
                // "1380013800" is rejected with a toast and no code request is sent.
                if (!TextUtils.isEmpty(etPhone.getText().toString()) && etPhone.getText().toString().length() == 11) {
                    EasyHttp.post(MineActivity.this).api(new GetCodeApi().setPhone(etPhone.getText().toString())).request(new HttpCallback<HttpData<GetCodeApi.Bean>>(new OnHttpListener() {
                        @Override
                        public void onSucceed(Object result) {
                        }

                        @Override
                        public void onFail(Exception e) {
                        }
                    }) {
                        @Override
                        public void onSucceed(HttpData<GetCodeApi.Bean> data) {
                            Toast.makeText(MineActivity.this, "验证码发送成功", Toast.LENGTH_SHORT).show();
                            // The countdown starts only after the server accepts the send, so a
                            // failed request does not start it.
                            countDown.start();
                        }

                        @Override
                        public void onFail(Exception e) {
                            super.onFail(e);
                            Toast.makeText(MineActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    Toast.makeText(MineActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Focuses the phone field and forces the soft keyboard open before the dialog is shown.
        etPhone.requestFocus();

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        btnLogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checks run in a fixed order: phone length of 11, then a non-empty code, then the
                // agreement checkbox. The first failure shows its toast and stops, so a valid
                // phone with an empty code never reaches the checkbox check.
                if (!TextUtils.isEmpty(etPhone.getText().toString()) && etPhone.getText().toString().length() == 11) {
                    if (TextUtils.isEmpty(etCode.getText().toString())) {
                        Toast.makeText(MineActivity.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (!checkbox.isChecked()) {
                        Toast.makeText(MineActivity.this, "请阅读并同意用户协议和隐私政策", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    EasyHttp.post(MineActivity.this).api(new LoginApi().setCode(etCode.getText().toString()).setPhone(etPhone.getText().toString())).request(new HttpCallback<HttpData<LoginApi.Bean>>(new OnHttpListener() {
                        @Override
                        public void onSucceed(Object result) {
                        }

                        @Override
                        public void onFail(Exception e) {
                        }
                    }) {
                        @Override
                        public void onSucceed(HttpData<LoginApi.Bean> data) {
                            Toast.makeText(MineActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                            // The cache_key returned by login serves as the token. It is stored
                            // under "token" and added as the global header, so the getUserInfo
                            // started by updateLoginStatus below already sends it.
                            SPUtils.getInstance().put("token", data.getData().getCache_key());
                            SPUtils.getInstance().put("login", true);
                            EasyConfig.getInstance().addHeader("token", data.getData().getCache_key());
                            dialog.dismiss();
                            updateLoginStatus();
                        }

                        @Override
                        public void onFail(Exception e) {
                            super.onFail(e);
                            Toast.makeText(MineActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    Toast.makeText(MineActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                }
            }
        });
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The view is attached only after every listener is wired, then the dialog is shown.
        dialog.setView(view);
        dialog.show();
    }

    /**
     * Picks one of two states from the stored "login" flag, defaulting to logged out when the key
     * is absent. The logged-in branch also starts getUserInfo, so each call while logged in sends
     * one request.
     */
    public void updateLoginStatus() {
        if (SPUtils.getInstance().getBoolean("login", false)) {
            tvUnloginTip.setVisibility(View.INVISIBLE);
            getUserInfo();
            tvLoginStatus.setText("已登录");
            tvLoginStatus2.setText("您当前为登录状态，开通立享VIP特权");
            btnLoginOut.setVisibility(View.VISIBLE);
        } else {
            // Logged out: the tip is shown and the logout button is GONE, so it takes no layout
            // space.
            tvUnloginTip.setVisibility(View.VISIBLE);
            tvLoginStatus.setText("未登录状态");
            tvLoginStatus2.setText("您当前为未登录状态，开通立享VIP特权");
            btnLoginOut.setVisibility(View.GONE);
        }
    }


}
