/*
 * Screen where a signed-in user writes a comment on an item identified by the "type" and "id"
 * intent extras. The send button posts the text together with the uid and key from the "uidkey"
 * preferences; when no uid is stored it opens LoginA instead. A response with status 1 shows a
 * success toast and closes the screen with the same slide animation as the back button.
 */
package com.brareto.jetli.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brareto.jetli.R;
import com.brareto.jetli.bean.ZanBean;
import com.brareto.jetli.config.ApiUrls;
import com.brareto.jetli.utils.SpUtils;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class CommentInnerA extends AppCompatActivity {
    private static String commentUrl = ApiUrls.BASE_URL + ApiUrls.ADD_COMMENT;

    private EditText commentInput;
    private ImageView backButton;
    private TextView sendButton;

    /**
     * Set from intent extras; null if the caller did not supply them.
     */
    private String commentType;
    private String commentId;
    private String commentText;
    private String userId;
    private String userKey;
    private int commentStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_inner);

        MainActivity.setMiuiStatusBarDark(getWindow(), true);
        MainActivity.setMeizuStatusBarDark(getWindow(), true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        // initViews must come before setClickListeners, which uses the views, and loadUserInfo
        // must run before any click reads userId.
        initViews();

        loadUserInfo();

        readIntentExtras();

        setClickListeners();
    }

    private void setClickListeners() {
        backButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                        // Called right after finish so the screen closes with the
                        // slide-left/slide-right transition instead of the default one.
                        overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
                    }
                }
        );

        sendButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Read at tap time; an empty comment is not rejected here and is posted as
                        // an empty string.
                        commentText = commentInput.getText().toString();

                        // Without a stored uid the login screen opens instead.
                        if (userId != null && userId.length() > 0) {
                            sendComment();
                        } else {
                            startActivity(new Intent(CommentInnerA.this, LoginA.class));
                        }
                    }
                }
        );
    }

    // 加载用户信息
    private void loadUserInfo() {
        // The empty-string default is why the send handler checks for a missing login by length.
        userId = SpUtils.getString(this, "uidkey", "uid", "");
        userKey = SpUtils.getString(this, "uidkey", "key", "");
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        commentType = intent.getStringExtra("type");
        commentId = intent.getStringExtra("id");
    }

    // 发送评论
    private void sendComment() {
        Log.i("commentInnerA","commentToBeSent = " + commentText);
        Log.i("commentInnerA","type = " + commentType);
        Log.i("commentInnerA","id = " + commentId);

        // The fields are sent as form parameters, and the response is parsed into ZanBean, which
        // is used only for its status.
        OkHttpUtils
                .post()
                .url(commentUrl)
                .addParams("type", commentType)
                .addParams("id", commentId)
                .addParams("comment", commentText)
                .addParams("uid", userId)
                .addParams("key", userKey)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(Object response) {
                        handleCommentResponse((String) response);
                    }

                    public void handleCommentResponse(String response) {
                        Log.i("commentInnerA", "response = " + response);
                        Gson gson = new Gson();
                        ZanBean commentResult = gson.fromJson(response, ZanBean.class);
                        commentStatus = commentResult.getStatus();
                        // Any other status, or a failed call, leaves the screen open with no
                        // feedback.
                        if (commentStatus == 1) {
                            Toast.makeText(CommentInnerA.this,"评论成功",Toast.LENGTH_SHORT).show();
                            finish();
                            overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
                        }

                    }
                });
    }

    // 初始化views
    private void initViews() {
        commentInput = (EditText) findViewById(R.id.et_write_comment);
        backButton = (ImageView) findViewById(R.id.iv_write_comment_back);
        sendButton = (TextView) findViewById(R.id.tv_send_comment);
    }
}
