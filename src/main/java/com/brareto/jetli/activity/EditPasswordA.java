/*
 * Lets a signed-in user change their password: the screen shows the stored uid, reads the old and
 * new passwords, checks them locally and posts them to the password endpoint. ButterKnife fills
 * the view fields in onCreate, and onClick dispatches the change button and the back icon. On a
 * status-1 reply the server's new key replaces the stored one in the uidkey preferences and the
 * screen closes; otherwise the server's message is shown.
 */
package com.brareto.jetli.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brareto.jetli.R;
import com.brareto.jetli.bean.EditPassBean;
import com.brareto.jetli.config.ApiUrls;
import com.brareto.jetli.utils.SpUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class EditPasswordA extends Activity implements View.OnClickListener{

    @Bind(R.id.eMailEt) EditText eMailEt;
    @Bind(R.id.ePasswordEt1) EditText ePasswordEt1;
    @Bind(R.id.ePasswordEt2) EditText ePasswordEt2;
    @Bind(R.id.editBtn) Button editBtn;
    @Bind(R.id.iv_edit_password_back) ImageView iv_edit_password_back;

    /**
     * Last parsed reply; null when the body could not be parsed.
     */
    private EditPassBean passBean;
    /**
     * Set on each change-button click just before validation; changePassword receives them as
     * arguments.
     */
    String uid;
    String oldPassword;
    String newPassword;

    String changePasswordUrl = ApiUrls.BASE_URL + ApiUrls.EDIT_PWD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_edit_password);

        MainActivity.setMiuiStatusBarDark(getWindow(), true);
        MainActivity.setMeizuStatusBarDark(getWindow(), true);

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        // Must follow setContentView so the bound ids exist in the view tree.
        ButterKnife.bind(this);
        // The uid stored at sign-in is shown in the email field; it is blank when none is stored.
        eMailEt.setText(SpUtils.getString(this, "uidkey", "uid", ""));
        setListeners();
    }

    private void setListeners() {
        iv_edit_password_back.setOnClickListener(this);
        editBtn.setOnClickListener(this);
    }

    /**
     * Returns at once; nothing on screen changes until the callback below handles the reply.
     */
    void  changePassword(String uid, String oldPassword, String newPassword) {
        Log.i("EditPassword---", "editPassword: url----->" + changePasswordUrl);
        Log.i("EditPassword---", "editPassword: uid----->" + uid);
        OkHttpUtils
                .post()
                .url(changePasswordUrl)
                .addParams("uid", uid)
                .addParams("oldpass", oldPassword)
                .addParams("newpass",newPassword)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // A network failure is only logged; no message is shown and the screen
                        // stays open.
                        Log.i("mtag", "onError: ");
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.i("mtag", "response = response" + response);
                        parseResponse(response);
                    }


                    public void parseResponse(String response) {
                        Gson gson = new Gson();
                        try {
                            passBean = gson.fromJson(response, EditPassBean.class);
                        } catch (JsonSyntaxException e) {
                            passBean = null;
                        }
                        // An empty or unreadable reply is only logged, as a network failure is,
                        // and the screen stays open.
                        if (passBean == null) {
                            return;
                        }
                        int status = passBean.getStatus();
                        String msg = passBean.getMsg();
                        // On success the returned key overwrites the stored one under uidkey/key,
                        // the same entry FeedBackA reads and sends with the uid.
                        if (status == 1) {
                            String key = passBean.getData().getKey();
                            SpUtils.putString(EditPasswordA.this, "uidkey", "key", key);
                            Toast.makeText(EditPasswordA.this, "密码修改成功", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(EditPasswordA.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen directly; every key returns false without the superclass
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.editBtn:
                uid = SpUtils.getString(this,"uidkey","uid","");
                Log.i("editpass---click", "---onClick: 进行网络请求");
                oldPassword = ePasswordEt1.getText().toString();
                newPassword = ePasswordEt2.getText().toString();
                // Checks run in order and stop at the first failure: no stored uid opens LoginA,
                // then an empty old password, an empty new password or identical passwords each
                // show a toast. For example, old "abc" and new "abc" gives the same-password toast
                // and sends no request.
                if (uid.length() == 0) {
                    startActivity(new Intent(this, LoginA.class));
                } else  if (oldPassword.length() == 0) {
                    Toast.makeText(this,"请输入原密码", Toast.LENGTH_SHORT).show();
                } else if (newPassword.length() == 0) {
                    Toast.makeText(this,"请输入新密码", Toast.LENGTH_SHORT).show();
                } else if (oldPassword.equals(newPassword)) {
                     Toast.makeText(this,"密码和原密码相同", Toast.LENGTH_SHORT).show();
                } else {
                    changePassword(uid, oldPassword, newPassword);

                }
                break;
            case R.id.iv_edit_password_back:
                this.finish();
                break;
        }
    }
}
