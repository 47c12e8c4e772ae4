/*
 * Collects a text of up to 200 characters and posts it, with the stored uid and key, to the
 * feedback endpoint. An input filter cuts typed or pasted text to fit the limit and shows a
 * warning toast, while a text watcher keeps a live "n / 200" counter. onClick either closes the
 * screen or, when the text is not empty, sends it. When the server's reply can be parsed, the
 * screen shows the result and closes.
 */
package com.brareto.jetli.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brareto.jetli.R;
import com.brareto.jetli.bean.StatusMsgBean;
import com.brareto.jetli.config.ApiUrls;
import com.brareto.jetli.utils.SpUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class FeedBackA extends AppCompatActivity {

    private EditText contentEdit;
    private ImageView backButton;
    private TextView submitButton, numberView;

    private String uid, key, content;
    /**
     * Content length limit; the counter text repeats the same 200 as a literal.
     */
    private int maxLength = 200;
    /**
     * Created once by LengthFilter and reused, so repeated overflows show the same toast again.
     */
    private Toast lengthToast = null;

    private static String feedbackUrl = ApiUrls.BASE_URL + "/apiUser/feedback";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_feedback);

        //设置白底黑字
        MainActivity.setMiuiStatusBarDark(getWindow(), true);
        MainActivity.setMeizuStatusBarDark(getWindow(), true);

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        // Read once when the screen opens; both are empty strings when nothing is stored.
        uid = SpUtils.getString(this, "uidkey", "uid", "");
        key = SpUtils.getString(this, "uidkey", "key", "");

        initViews();

        // LengthFilter subtracts 1 again, so its real limit is exactly maxLength, 200.
        contentEdit.setFilters(new InputFilter[]{new LengthFilter(maxLength + 1)});
        contentEdit.addTextChangedListener(new TextWatcher() {
            private CharSequence lastText;
            private int selStart, selEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the text after each change for the length check in afterTextChanged.
                lastText = s;
            }

            @Override
            public void afterTextChanged(Editable s) {

                int length = s.length();
                // For example, 37 characters shows "37 / 200".
                String counterText = length + " / 200";
                numberView.setText(counterText);
                selStart = contentEdit.getSelectionStart();
                selEnd = contentEdit.getSelectionEnd();

                // If the text has passed maxLength, the range from one character before the cursor
                // to the selection end is removed, the text is set again, and the cursor goes back
                // to the old selection end.
                if (lastText.length() > maxLength) {
                    s.delete(selStart - 1, selEnd);
                    int tempSelection = selEnd;
                    contentEdit.setText(s);
                    contentEdit.setSelection(tempSelection);//恢复光标位置
                }
            }
        });

    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_feedback_back);
        submitButton = (TextView) findViewById(R.id.tv_feedback_put);
        contentEdit = (EditText) findViewById(R.id.add_feedback);
        numberView = (TextView) findViewById(R.id.num_feedback);
    }

    /**
     * Works like a plain length filter, but shows a toast when input is cut.
     */
    private class LengthFilter implements InputFilter {
        private int limit = 0;

        public LengthFilter(int max) {
            limit = max - 1;
            lengthToast = Toast.makeText(FeedBackA.this, "字符不能超过200个", Toast.LENGTH_SHORT);
            lengthToast.setGravity(Gravity.TOP, 0, 300);
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                   int dstart, int dend) {
            // sourceCount is the room left once the replaced range is gone. Example: 195
            // characters held, nothing selected, 10 pasted: 200 - 195 = 5, and since 5 < 10 the
            // toast shows and only the first 5 are kept.
            int sourceCount = limit - (dest.length() - (dend - dstart));
            int sourceEnd = (end - start);
            if (sourceCount < sourceEnd) {
                lengthToast.show();
            }
            // No room returns "" to reject the input, enough room returns null to accept it as
            // typed, and otherwise the prefix that fits is returned.
            return sourceCount <= 0 ? "" : sourceCount >= sourceEnd ? null : source
                    .subSequence(start, sourceCount + start);
        }
    }

    /**
     * Empty text is refused with a toast near the top; text made only of spaces counts as not
     * empty and is sent.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_feedback_back:
                this.finish();
                break;
            case R.id.tv_feedback_put:

                content = contentEdit.getText().toString();
                if (content.equals("")) {
                    Toast toast = Toast.makeText(FeedBackA.this, "输入不能为空", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.TOP, 0, 300);
                    toast.show();
                } else {
                    submitFeedback(content);
                }
                break;
        }
    }

    private void submitFeedback(String content) {
        Log.i("FeedBackA---", "uid = " + uid);
        Log.i("FeedBackA---", "add = " + content);
        OkHttpUtils
                .post()
                .url(feedbackUrl)
                .addParams("uid", uid)
                .addParams("key", key)
                .addParams("content", content)
                .build()
                .execute(new StringCallback() {
                    // A network failure is ignored: nothing is shown and the screen stays open.
                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        parseResponse(response);
                    }

                    public void parseResponse(String response) {
                        Log.i("FeedBackA---", "response = " + response);

                        Gson gson = new Gson();
                        StatusMsgBean bean;
                        try {
                            bean = gson.fromJson(response, StatusMsgBean.class);
                        } catch (JsonSyntaxException e) {
                            bean = null;
                        }
                        // An empty or unreadable reply is ignored, as a network failure is, and
                        // the screen stays open.
                        if (bean == null) {
                            return;
                        }

                        int status = bean.getStatus();
                        String msg = bean.getMsg();

                        // Success and failure both close the screen; they differ only in the
                        // toast, which shows the server's msg on failure.
                        if (status == 1) {
                            Toast.makeText(FeedBackA.this, "提交成功", Toast.LENGTH_SHORT).show();
                            FeedBackA.this.finish();
                        } else {
                            Toast.makeText(FeedBackA.this, msg, Toast.LENGTH_SHORT).show();
                            FeedBackA.this.finish();
                        }
                    }
                });
    }
}
