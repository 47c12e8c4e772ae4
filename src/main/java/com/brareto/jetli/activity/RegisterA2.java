/*
 * Completes a registration by collecting an avatar picked from the gallery, a nickname and,
 * depending on flags from the previous screen, an email code and an image captcha. It then posts
 * these with the intent's email and password to the register endpoint. onCreate reads the intent
 * and hides the mail-code and captcha sections when their flags are 0, and onActivityResult turns
 * the picked image into picFile, which onClick requires before it calls uploadRegister. The
 * captcha image is fetched through a client whose cookieManager is the same field that
 * uploadRegister copies into its Cookie header. A status of "1" stores the returned id and key and
 * opens MainActivity.
 */
package com.brareto.jetli.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brareto.jetli.R;
import com.brareto.jetli.config.ApiUrls;
import com.brareto.jetli.bean.StatusBean;
import com.brareto.jetli.bean.Uidkey;
import com.brareto.jetli.utils.CircleImageView;
import com.brareto.jetli.utils.SpUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 选择图片
 */
public class RegisterA2 extends Activity {
    /**
     * uidKey holds the parsed register response, and uidData holds its data part; both are set
     * only inside the response handler.
     */
    private Uidkey uidKey;
    private Uidkey.DataBean uidData;

    @Bind(R.id.takePicIv)
    CircleImageView takePicIv;
    @Bind(R.id.nicknameEt)
    EditText nicknameEt;
    @Bind(R.id.mailCheckEt)
    EditText mailCheckEt;
    @Bind(R.id.mailTv)
    TextView mailTv;
    @Bind(R.id.sendAgainTv)
    TextView sendAgainTv;
    @Bind(R.id.rDoneBtn)
    Button rDoneBtn;
    @Bind(R.id.verifyEt)
    EditText verifyEt;
    @Bind(R.id.verifyIv)
    ImageView verifyIv;
    @Bind(R.id.verifyLL)
    LinearLayout verifyLL;

    String registerUrl = ApiUrls.BASE_URL + ApiUrls.REGISTER;
    FileInputStream picStream;
    String picPath;

    String userId;
    String email;

    String nickname;
    String mailCode;
    String password;
    String verifyCode;

    /**
     * Both flags come from the intent with 0 as the fallback: 0 hides the matching section, and
     * the values are also echoed to the server in the register form.
     */
    private int isValidate;
    private int isVerify;

    /**
     * picData starts empty and keeps its last value when a later file read fails, and that value
     * is what the "data" form field carries.
     */
    String picData = "";
    File picFile;
    /**
     * This code is passed to the picker and matched again in onActivityResult to recognise its
     * result.
     */
    int pickRequestCode = 100;
    private LinearLayout checkLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_regis_done);
        MainActivity.setMiuiStatusBarDark(getWindow(), true);
        MainActivity.setMeizuStatusBarDark(getWindow(), true);
        // 修改状态栏文字颜色为黑色
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR); //Android6. 0状态栏文字颜色改成黑色
        }

        // checkLayout is looked up directly rather than through ButterKnife, and it is hidden
        // together with mailCheckEt when email validation is off.
        checkLayout = (LinearLayout) findViewById(R.id.LL);
        // Binding must follow setContentView, because every bound field stays null until this call
        // finds the views.
        ButterKnife.bind(this);
        userId = SpUtils.get(this, "uid", "uid", "");

        Intent intent = getIntent();
        email = intent.getStringExtra("mail");
        isValidate = intent.getIntExtra("isvalidate", 0);
        isVerify = intent.getIntExtra("isverify", 0);

        Log.i("RegisterA2", "isvalidate  = " + isValidate);
        Log.i("RegisterA2", "isverify  = " + isVerify);
        // For example, an intent with isvalidate=0 and isverify=1 hides the mail-code field but
        // shows the captcha row and starts loading its image.
        if (isValidate == 0) {
            mailCheckEt.setVisibility(View.GONE);
            checkLayout.setVisibility(View.GONE);
        }
        if (isVerify == 0) {
            verifyLL.setVisibility(View.GONE);
        } else {
            loadVerifyImage();
        }
        mailTv.setText(email);
        // The password is not shown anywhere and is only passed through unchanged to
        // uploadRegister.
        password = intent.getStringExtra("password");
    }

    OkHttpClient httpClient;
    /**
     * The field initializer gives uploadRegister an empty cookie store when isVerify is 0 and
     * loadVerifyImage never ran, so the Cookie header is then an empty string.
     */
    CookieManager cookieManager = new CookieManager();
    String verifyImgUrl = ApiUrls.BASE_URL + ApiUrls.IMG_CODE;

    /**
     * Each call builds a new client with its own cookie store, so tapping verifyIv drops cookies
     * from earlier image loads. ACCEPT_ALL lets the store keep the cookies the image response
     * sets, and the register request sends them back.
     */
    void loadVerifyImage() {
        //加载验证码
        httpClient = new OkHttpClient();
        cookieManager = new CookieManager();
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
        httpClient.setCookieHandler(cookieManager);
        OkHttpDownloader okHttpDownloader = new OkHttpDownloader(httpClient);
        Picasso picasso = new Picasso.Builder(this).downloader(okHttpDownloader).build();
        // A new Picasso instance is built on each call so that the request goes through the client
        // holding this call's cookie store.
        picasso.load(verifyImgUrl).into(verifyIv);

    }

    @OnClick({R.id.takePicIv, R.id.verifyIv, R.id.sendAgainTv, R.id.rDoneBtn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.takePicIv:
                pickPicture();
                break;
            case R.id.verifyIv:
                //重新获取图形验证
                loadVerifyImage();
                break;
            case R.id.sendAgainTv:
                sendAgain();
                break;
            case R.id.rDoneBtn:
                Log.i("RegisterA2", "click done");
                // All three inputs are read even when their sections are hidden, in which case
                // they normally hold empty text.
                nickname = nicknameEt.getText().toString();
                mailCode = mailCheckEt.getText().toString();
                verifyCode = verifyEt.getText().toString();

                Log.i("RegisterA2", "file = " + picFile);
                // picFile is null until a picked image's path has been resolved, so registration
                // cannot proceed without an avatar.
                if (picFile != null) {
                    uploadRegister(email, password, nickname, mailCode, picFile);
                } else {
                    Toast.makeText(this, "请上传头像", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    //从相册选择照片
    void pickPicture() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        // ACTION_PICK with an image type lets the user choose a picture, and the chosen URI comes
        // back in onActivityResult.
        startActivityForResult(intent, pickRequestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 取消选择时没有返回数据
        if (requestCode == pickRequestCode && data != null) {
            Uri uri = data.getData();
            //获取图片路径
            picPath = getPathFromUri(uri);

            //获取图片路径时,设置图片
            Bitmap bitmap = BitmapFactory.decodeFile(picPath);
            takePicIv.setImageBitmap(bitmap);
            // A null path sets picFile to null, so an unresolvable pick also clears any earlier
            // valid choice.
            picFile = picPath == null ? null : new File(picPath);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Queries the content URI for its DATA column and returns the first row's value, or null when
     * the cursor has no rows; the cursor is closed either way.
     */
    public String getPathFromUri(Uri contentUri) {
        String res = null;
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
        if (cursor.moveToFirst()) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            res = cursor.getString(column_index);
        }
        cursor.close();
        return res;
    }

    void uploadRegister(String mail, String password, String name, String code, File file) {
        Log.i("regisDoneA", "mail = " + mail);
        Log.i("regisDoneA", "name = " + name);
        Log.i("regisDoneA", "code = " + code);
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // The stream is opened from picPath rather than the file parameter, and both come from
            // the same pick in onActivityResult.
            picStream = new FileInputStream(picPath);

            // 逐字节读取图片，整个文件以 Base64 编码成字符串
            int i;
            while ((i = picStream.read()) != -1) {
                bytes.write(i);
            }
            // NO_WRAP keeps the encoded text on one line so it fits a single form value; for
            // example, a 3000-byte image becomes 4000 characters.
            picData = Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
            Log.i("RegisterA2", "fileInputStream  bytes = " + bytes.size());
            Log.i("RegisterA2", "fileInputStream = " + picData);
            Log.i("RegisterA2", "file = " + file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (picStream != null)
                try {
                    picStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }

        // The password parameter shadows the field, but both hold the intent's password here.
        Map<String, String> params = new HashMap<>();
        params.put("mail", mail);
        params.put("password", password);
        params.put("name", name);
        // The integer flags are sent as decimal text, so isValidate 1 becomes "1".
        params.put("isvalidate", "" + isValidate);
        params.put("isverify", "" + isVerify);
        params.put("data", picData);
        params.put("verify", verifyCode);
        params.put("code", code);

        Log.i("register2", "isvarify = " + isVerify);
        Log.i("aaaaaa", "regisDone: file----------->>>>" + file);
        Log.i("aaaaaa", "regisDone: data ----------->>>>" + picData);
        // The image goes twice: once as a multipart file named pic1.png under "data", and once as
        // the Base64 "data" parameter.
        OkHttpUtils
                .post()
                .addFile("data", "pic1.png", file)
                .addHeader("Cookie", TextUtils.join("; ", cookieManager.getCookieStore().getCookies()))
                .url(registerUrl)
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // Transport errors show a generic failure toast, while server-side
                        // rejections come through onResponse instead.
                        Toast.makeText(RegisterA2.this, "注册失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(Object response) {
                        handleResponse((String) response);
                    }

                    public void handleResponse(String responseStr) {
                        Log.i("regisDoneA", "response = " + responseStr);
                        try {
                            // A body that is not valid JSON leaves uidKey null instead of throwing
                            // out of the callback.
                            uidKey = new Gson().fromJson(responseStr, Uidkey.class);
                        } catch (JsonSyntaxException e) {
                            uidKey = null;
                        }
                        // A null response maps to an empty status, which the check below treats
                        // like any other non-success value.
                        String status = uidKey == null ? "" : uidKey.getStatus();

                        // Only status "1" acts; any other status is ignored without feedback to
                        // the user.
                        if (status.equals("1")) {
                            uidData = uidKey.getData();
                            if (uidData != null) {
                                // The id and key are stored under the "uidkey" group only when the
                                // response carries a data block.
                                SpUtils.put(RegisterA2.this, "uidkey", "uid", uidData.getId());
                                SpUtils.put(RegisterA2.this, "uidkey", "key", uidData.getKey());
                            }
                            Toast.makeText(RegisterA2.this, "注册成功", Toast.LENGTH_SHORT).show();
                            // MainActivity is started without finishing this screen, so it stays
                            // on the back stack.
                            Intent intent = new Intent(RegisterA2.this, MainActivity.class);
                            startActivity(intent);
                        }
                    }
                });
    }

    String sendAgainUrl = ApiUrls.BASE_URL + ApiUrls.SEND_PHONE_CODE;

    //重新发送请求
    void sendAgain() {
        // Asks for a new email code for the address shown in mailTv, which onCreate filled from
        // the intent's "mail" extra.
        OkHttpUtils
                .post()
                .url(sendAgainUrl)
                .addParams("mail", mailTv.getText().toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(Object response) {
                        handleResponse((String) response);
                    }

                    public void handleResponse(String responseStr) {
                        Log.i("sendAgain", "response = " + responseStr);
                        StatusBean statusBean = new Gson().fromJson(responseStr, StatusBean.class);
                        int status = statusBean.getStatus();
                        // Status 1 confirms the resend and -5 reports that today's send limit is
                        // reached; other statuses show nothing.
                        if (status == 1) {
                            Toast.makeText(RegisterA2.this, "已经重新发送", Toast.LENGTH_SHORT).show();
                        } else if (status == -5) {
                            Toast.makeText(RegisterA2.this, "今日发送次数已达上限", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
