/*
 * Second phone-registration screen: it reads the phone number and SMS code stored earlier in the
 * "uidkey" preferences, has the user type a password twice, and posts them to the register
 * endpoint. Each password field is capped at 20 characters by MaxLengthFilter, and a watcher
 * removes a last-typed character that is not an ASCII letter or digit. When the reply has status 1
 * and carries data, the returned id and key are written back to the same preferences and passed as
 * extras to RegisterPhoneA3.
 */
package com.brareto.jetli.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.brareto.jetli.R;
import com.brareto.jetli.bean.RegisterPhoneBean2;
import com.brareto.jetli.config.ApiUrls;
import com.brareto.jetli.utils.SpUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 注册用户
 */

public class RegisterPhoneA2 extends AppCompatActivity implements View.OnClickListener {

    private Button nextButton;
    private ImageView backArrow;
    private EditText passwordEt,passwordConfirmEt;
    private String phone, msgCode,password,confirmPassword;
    /**
     * Built once per class load by joining the base URL and the register path, so every instance
     * posts to the same address.
     */
    private static String registerUrl = ApiUrls.BASE_URL + ApiUrls.REGISTER;
    RegisterPhoneBean2 registerBean;
    private String uid, key;
/**
 * Shared by both MaxLengthFilter instances and onClick; each assignment replaces the Toast that
 * the others will show.
 */
private Toast toast = null;
    /**
     * Parsed reply status; 0 stands for a reply Gson could not parse, and only 1 leads on to the
     * next screen.
     */
    private int status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_phone_a2);
        MainActivity.setMiuiStatusBarDark(getWindow(), true);
        MainActivity.setMeizuStatusBarDark(getWindow(), true);
        // On API 23 and later the layout draws under the status bar, and the light-status-bar flag
        // switches its icons to dark.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // The views must be looked up before initMaxLength attaches filters and watchers to them.
        findViews();
        getPhoneAndMsgCode();
        initMaxLength();
    }

    /**
     * Sets up both password fields the same way: a length cap, masked display, and a watcher that
     * drops disallowed characters.
     */
    private void initMaxLength() {
        //  设置最大输入长度
        passwordEt.setFilters(new InputFilter[]{new MaxLengthFilter(21)});
        passwordConfirmEt.setFilters(new InputFilter[]{new MaxLengthFilter(21)});
        //  设置输入类型为密码
        passwordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
        passwordConfirmEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
        passwordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    String text = editable.toString();
                    // Only the final character is examined on each change. When the field becomes
                    // empty, substring(-1, 0) throws and the empty catch leaves the text as it is.
                    String lastChar = text.substring(text.length() - 1, text.length());
                    char[] chars = lastChar.toCharArray();
                    int charCode = chars[0];
                    // Keeps codes 48–57 ('0'–'9'), 65–90 ('A'–'Z') and 97–122 ('a'–'z'). For
                    // example, '@' (64) fails all three ranges and is deleted, and that deletion
                    // runs this watcher again on the shortened text.
                    if ((charCode < 48 || charCode > 57) && (charCode < 65 || charCode > 90) && (charCode <= 96 || charCode > 122))
                        editable.delete(text.length() - 1, text.length());
                } catch (Exception e) {

                }
            }
        });
        // Applies the same last-character filter to the confirmation field.
        passwordConfirmEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    String text = editable.toString();
                    String lastChar = text.substring(text.length() - 1, text.length());
                    char[] chars = lastChar.toCharArray();
                    int charCode = chars[0];
                    if ((charCode < 48 || charCode > 57) && (charCode < 65 || charCode > 90) && (charCode <= 96 || charCode > 122))
                        editable.delete(text.length() - 1, text.length());
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Reads values that an earlier step stored; a missing entry yields an empty string, which is
     * then sent as it is.
     */
    private void getPhoneAndMsgCode() {
        phone = SpUtils.getString(this, "uidkey", "phone", "");
        msgCode = SpUtils.getString(this, "uidkey", "msgcode", "");
    }

    private void findViews() {
        passwordEt = findViewById(R.id.rPasswordEt);
        passwordConfirmEt = findViewById(R.id.rPassword2Et);
        nextButton = findViewById(R.id.btn_next_to_register3);
        backArrow = findViewById(R.id.iv_back_arrow);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_next_to_register3:
                password = passwordEt.getText().toString();
                confirmPassword = passwordConfirmEt.getText().toString();
                // Both entries need at least 6 characters; together with the 20-character cap, the
                // accepted length is 6 to 20.
                if (password.length()<6|| confirmPassword.length()<6){
                    toast=Toast.makeText(this, "密码最少6位",Toast.LENGTH_SHORT );
                    toast.setGravity(Gravity.CENTER,0,600);
                    toast.show();

                }else {
                    // Only a matching pair is sent, and the confirmation value is the one posted
                    // as pwd.
                    if (password.equals(confirmPassword)) {
                        // The request runs asynchronously and onClick returns at once; the outcome
                        // arrives in the StringCallback below.
                        OkHttpUtils.post().url(registerUrl)
                                .addParams("account", phone)
                                .addParams("code", msgCode)
                                .addParams("pwd", confirmPassword)
                                .addParams("channel", "2")
                                .addParams("mode", "tel")
                                .build()
                                .execute(new StringCallback() {
                                    // Transport failures are ignored, so the user stays on this
                                    // screen with no message.
                                    @Override
                                    public void onError(Call call, Exception e) {
                                    }

                                    @Override
                                    public void onResponse(Object response) {
                                        handleResponse((String) response);
                                    }

                                    public void handleResponse(String response) {
                                        Log.i("registerphoneA1", "response = " + response);
                                        Gson gson = new Gson();
                                        try {
                                            // Malformed JSON sets the bean to null instead of
                                            // propagating the exception, so the status check below
                                            // sees 0.
                                            registerBean = gson.fromJson(response, RegisterPhoneBean2.class);
                                        } catch (JsonSyntaxException e) {
                                            registerBean = null;
                                        }
                                        status = registerBean == null ? 0 : registerBean.getStatus();
                                        if (status == 1) {
                                            // A status-1 reply without data does nothing, the same
                                            // as a failure.
                                            if (registerBean.getData() != null) {
                                                uid = registerBean.getData().getId();
                                                key = registerBean.getData().getKey();
                                                // The key is stored under both "phonekey" and "key",
                                                // next to the uid.
                                                SpUtils.putString(RegisterPhoneA2.this, "uidkey", "phonekey", key);
                                                SpUtils.putString(RegisterPhoneA2.this, "uidkey", "uid", uid);
                                                SpUtils.putString(RegisterPhoneA2.this, "uidkey", "key", key);
                                                // The uid and key also travel as extras, and
                                                // RegisterPhoneA3 reads them from its intent rather
                                                // than from preferences.
                                                Intent intent = new Intent(RegisterPhoneA2.this, RegisterPhoneA3.class);
                                                intent.putExtra("uid", uid);
                                                intent.putExtra("key", key);
                                                startActivity(intent);
                                            }
                                        }
                                    }
                                });
                    } else {
                        toast=Toast.makeText(this, "两次输入密码不同",Toast.LENGTH_SHORT );
                        toast.setGravity(Gravity.CENTER,0,600);
                        toast.show();
                    }
                }
                break;
            case R.id.iv_back_arrow:
                finish();
                break;
        }
    }



    //  自定义InputFilter 监听最大字符输入
    private class MaxLengthFilter implements InputFilter {
        private int maxLength;

        public MaxLengthFilter(int length) {
            // Stores one less than the given length, so MaxLengthFilter(21) allows 20 characters.
            // The Toast is created here and assigned to the outer shared field.
            maxLength = length - 1;
            toast=Toast.makeText(RegisterPhoneA2.this, "密码不能超过20位",Toast.LENGTH_SHORT );
            toast.setGravity(Gravity.CENTER,0,600);
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            // Room left after the edit is the limit minus the characters that stay in dest.
            // Example: dest holds 18 characters, the user selects 2 of them (dend - dstart = 2)
            // and pastes 5, so remain = 20 - 16 = 4.
            int remain = maxLength - (dest.length() - (dend - dstart));

            // Input that will not fit in full shows the toast, whether it is then cut short or
            // rejected.
            if (remain < end - start) {
                toast.show();
            }
            // With no room left, returning an empty string discards the whole insertion.
            if (remain <= 0) {
                return "";
            }
            // Returning null tells the framework to accept the source unchanged.
            if (remain >= end - start) {
                return null;
            } else {
                // On a partial fit only the first remain characters are kept; in the example
                // above, that is 4 of the 5 pasted characters.
                return source.subSequence(start, start + remain);
            }
        }
    }
}
