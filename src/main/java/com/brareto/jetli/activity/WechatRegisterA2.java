/*
 * Collects and confirms a password as the last registration step, then posts it with the type,
 * open_id and access_token extras from the launching Intent and the phone and SMS code read from
 * the "uidkey" store. Both fields are masked and capped at 20 characters by lengthFilter. Text
 * watchers delete a final character that is not an ASCII letter or digit. onClick checks the
 * length and that the two entries match before sending. The reply is parsed into a
 * WechatRegisterBean2, and on status 1 the returned uid and key are stored and passed on to
 * PersonCenterA.
 */
package com.brareto.jetli.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brareto.jetli.R;
import com.brareto.jetli.bean.WechatRegisterBean2;
import com.brareto.jetli.config.ApiUrls;
import com.brareto.jetli.utils.SpUtils;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

//注册-填写密码
public class WechatRegisterA2 extends AppCompatActivity {

    private Button nextButton;
    private ImageView backImage;
    private EditText passwordInput,confirmPasswordInput;
    private TextView resultText;
    private WechatRegisterBean2 registerBean;
    private Toast toast=null;
    private int status;

    private String typeStr,openId,accessToken;
    private String phone;
    private String msgCode;

    /**
     * These are filled from the form at click time and from the server reply, and are kept as
     * fields so the response callback can read them.
     */
    private String password,confirmPassword,uid,key;
    /**
     * Built once, when the class loads, from the two ApiUrls parts; every registration request
     * posts to this address.
     */
    private static String registerUrl= ApiUrls.BASE_URL+ ApiUrls.REGISTER;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_wechat_register2);

        MainActivity.setMiuiStatusBarDark(getWindow(),true);

        MainActivity.setMeizuStatusBarDark(getWindow(),true);

        // The light-status-bar flag exists only from API 23, so older devices rely on the
        // vendor-specific calls above; LAYOUT_FULLSCREEN lets the layout draw under the status
        // bar.
        if (android.os.Build.VERSION.SDK_INT >=  android.os.Build.VERSION_CODES.M)
        {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        // These three extras are forwarded unchanged as request parameters; a missing extra leaves
        // its field null.
        Intent intent=getIntent();
        typeStr=intent.getStringExtra("typeStr");
        openId=intent.getStringExtra("open_id");
        accessToken=intent.getStringExtra("access_token");


        findViews();

        // Both values come from the "uidkey" store, and the given default is used when nothing is
        // stored there.
        phone= SpUtils.getString(this,"uidkey","phone","");
        msgCode=SpUtils.getString(this,"uidkey","msgcode","");

        // The filter subtracts one from the 21 it is given, so each field accepts at most 20
        // characters.
        passwordInput.setFilters(new InputFilter[]{new lengthFilter(21)});
        confirmPasswordInput.setFilters(new InputFilter[]{new lengthFilter(21)});

        passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        confirmPasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());


        // Runs after every edit but looks only at the final character, which is deleted if it is
        // not an ASCII letter or digit. The deletion changes the Editable and re-enters this
        // method, which then checks the new last character. On empty text, substring(-1, 0) throws
        // and the catch leaves the field as it is.
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    String text = s.toString();
                    String lastChar = text.substring(text.length() - 1, text.length());
                    char[] chars = lastChar.toCharArray();
                    if ((chars[0] >= '0' && chars[0] <= '9') || (chars[0] >= 'A' && chars[0] <= 'Z') || (chars[0] >= 'a' && chars[0] <= 'z')) {

                    } else {
                        s.delete(text.length() - 1, text.length());
                    }
                } catch (Exception e) {

                }
            }
        });

        // Applies the same last-character rule as the password field, so both entries are limited
        // to the same characters before onClick compares them.
        confirmPasswordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    String text = s.toString();
                    String lastChar = text.substring(text.length() - 1, text.length());
                    char[] chars = lastChar.toCharArray();
                    if ((chars[0] >= '0' && chars[0] <= '9') || (chars[0] >= 'A' && chars[0] <= 'Z') || (chars[0] >= 'a' && chars[0] <= 'z')) {

                    } else {
                        s.delete(text.length() - 1, text.length());
                    }
                } catch (Exception e) {

                }
            }
        });


    }

    private void findViews() {
        passwordInput= (EditText) findViewById(R.id.et_password_wechat_register2);
        confirmPasswordInput= (EditText) findViewById(R.id.et_password2_wechat_register2);
        nextButton= (Button) findViewById(R.id.btn_next_to_wechat_register2);
        backImage= (ImageView) findViewById(R.id.iv_back_wechat_register2);
        resultText= (TextView) findViewById(R.id.et_text);

    }


    /**
     * Handles the back image and the next button by view id; no click listener is set anywhere in
     * this class.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back_wechat_register2:
                finish();
                break;
            case R.id.btn_next_to_wechat_register2:
                password = passwordInput.getText().toString();
                confirmPassword = confirmPasswordInput.getText().toString();
                // Both entries need at least 6 characters, and with the filter this gives a 6 to
                // 20 range. For example, entries of 5 and 8 characters reach the else branch and
                // show the minimum-length toast.
                if (password.length()>=6&&confirmPassword.length()>=6) {

                    if (!password.equals(confirmPassword)) {
                        //判断两次输入密码是否一致
                        toast = Toast.makeText(this, "两次输入密码不同", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER,0,600);
                        toast.show();
                    } else {
                        // The confirmed value is sent as pwd, and it equals password at this
                        // point; channel and mode are fixed literals.
                        OkHttpUtils.post().url(registerUrl)
                                .addParams("type", typeStr)
                                .addParams("open_id", openId)
                                .addParams("access_token", accessToken)
                                .addParams("account",phone)
                                .addParams("code",msgCode)
                                .addParams("pwd", confirmPassword)
                                .addParams("channel","2")
                                .addParams("mode","tel")
                                .build()
                                .execute(new StringCallback() {
                                    @Override
                                    public void onError(Call call, Exception e) {
                                        // A failed request shows the exception text both as a
                                        // toast and in resultText.
                                        Toast.makeText(WechatRegisterA2.this, "" + e, Toast.LENGTH_LONG).show();
                                        resultText.setText(e+"");
                                    }

                                    @Override
                                    public void onResponse(Object response) {
                                        // The callback delivers the body as Object, so it is cast
                                        // to String before parsing.
                                        handleResponse((String) response);
                                    }

                                    public void handleResponse(String response){
                                        Toast.makeText(WechatRegisterA2.this, response+"", Toast.LENGTH_LONG).show();
                                        resultText.setText(response+"");

                                        // Gson throws here if the body is not well-formed JSON.
                                        registerBean = new Gson().fromJson(response, WechatRegisterBean2.class);
                                        status = registerBean.getStatus();
                                        String msg = registerBean.getMsg();
                                        // Only status 1 counts as success; any other value shows
                                        // the server's msg in a centred toast.
                                        if (status == 1) {
                                            SpUtils.putString(WechatRegisterA2.this, "uidkey", "phone", phone);
                                            // The password is written under phonekey first, and if
                                            // data is present it is overwritten below with the
                                            // returned key.
                                            SpUtils.putString(WechatRegisterA2.this, "uidkey", "phonekey", confirmPassword);
                                            // Navigation happens only when data is present, so a
                                            // status-1 reply without data stores the phone and
                                            // password and stays on this screen.
                                            if (registerBean.getData()!=null){
                                                uid=registerBean.getData().getId();
                                                key=registerBean.getData().getKey();
                                                SpUtils.putString(WechatRegisterA2.this, "uidkey", "phonekey", key);
                                                SpUtils.putString(WechatRegisterA2.this, "uidkey", "uid", uid);
                                                SpUtils.putString(WechatRegisterA2.this, "uidkey", "key", key);
                                                // uid and key are passed both through the store and
                                                // as Intent extras; this activity is not finished,
                                                // so Back returns here.
                                                Intent intent = new Intent(WechatRegisterA2.this, PersonCenterA.class);
                                                intent.putExtra("uid",uid);
                                                intent.putExtra("key",key);
                                                startActivity(intent);
                                            }
                                        } else {
                                            toast = Toast.makeText(WechatRegisterA2.this, msg, Toast.LENGTH_LONG);
                                            toast.setGravity(Gravity.CENTER, 0, 600);
                                            toast.show();

                                        }
                                    }

                                });


                    }


                }else {
                    toast = Toast.makeText(this, "密码最少6位", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER,0,600);
                    toast.show();
                }
                break;
        }
    }

    /**
     * Caps the total field length while still allowing edits that replace a selected range.
     */
    private class lengthFilter implements InputFilter {
        private int max;

        public lengthFilter(int max) {
            this.max = max-1;
            // The toast goes into the activity's shared toast field, which the other messages in
            // this class also assign.
            toast=Toast.makeText(WechatRegisterA2.this,"密码不能超过20位",Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER,0,600);
        }

        @Override
        public CharSequence filter(CharSequence cs, int start, int end, Spanned spanned, int dstart, int dend) {
            // len is how many new characters still fit: the cap minus the text left after the
            // replaced range dend-dstart is removed. For example, with a cap of 20 and 18
            // characters present, pasting 5 characters with nothing selected gives len 2.
            int len = max - (spanned.length() - (dend - dstart));

            // Shows the toast whenever the insertion has to be cut, including when nothing fits at
            // all.
            if(len < end - start ) {
                toast.show();
            }

            // Returning an empty string rejects the insertion and null keeps it unchanged.
            // Otherwise a subsequence keeps only the first len characters, so in the example above
            // 2 of the 5 pasted characters are kept.
            if (len <= 0)
                return "";
            else if (len >= end - start)
                return null;
            else
                return cs.subSequence(start, len + start);

        }
    }



}
