/*
 * Shows the comment list for one item, named by the launching Intent's extras, and lets a
 * signed-in user post a top-level comment, reply to a comment, like or unlike, copy or report. All
 * setup runs in onResume in a fixed order: views are bound, uid and key are read from preferences,
 * extras are read, page 1 is fetched, and then the list and click listeners are configured. Every
 * network reply arrives in an OkHttpUtils StringCallback and updates shared fields: comments,
 * currentPage, totalPage, commentId and replyUserId. Those fields decide what the next send, like,
 * copy or report acts on.
 */
package com.brareto.jetli.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brareto.jetli.R;
import com.brareto.jetli.adapter.WriteCommentAdapter;
import com.brareto.jetli.bean.CollectBean;
import com.brareto.jetli.bean.ReportCommentBean;
import com.brareto.jetli.bean.WriteCommentBean;
import com.brareto.jetli.bean.ZanBean;
import com.brareto.jetli.config.ApiUrls;
import com.brareto.jetli.utils.ClipboardUtils;
import com.brareto.jetli.utils.CommentActionDialog;
import com.brareto.jetli.utils.ReportDialog;
import com.brareto.jetli.utils.SpUtils;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 写评论页面和评论列表页面
 */
public class WriteCommentA extends AppCompatActivity {
    /**
     * Built once when the class loads. Top-level comments and replies both post to postCommentUrl;
     * a reply differs only by also sending p_id.
     */
    private static String postCommentUrl = ApiUrls.BASE_URL + ApiUrls.ADD_COMMENT;
    private static String likeCommentUrl = ApiUrls.BASE_URL + ApiUrls.LIKE_COMMENT;
    private static String commentListUrl = ApiUrls.BASE_URL + ApiUrls.GET_COMMENT;

    /**
     * Each pull-up adds one before the bounds check, so this can grow past totalPage until a
     * refresh, a resume or a successful post sets it back to 1.
     */
    private int currentPage = 1;                                        //当前评论页，初始为1
    /**
     * Set from total_page in each successful list response. It stays 0 until the first one
     * arrives, so a load-more before then turns page 2 down with the no-more toast.
     */
    private int totalPage;
    /**
     * The adapter is handed this same list, and the positions its callbacks pass in are indexes
     * into it. Every page response is appended at the end, so the order follows the order in which
     * responses arrive.
     */
    private List<WriteCommentBean.DataBean.ListBean> comments = new ArrayList<>();
    /**
     * Kept as a field because the report request's callbacks dismiss it when the network reply
     * comes back.
     */
    private ReportDialog reportDialog;
    private RelativeLayout topCommentLayout;                            //热点评论头部布局
    private RelativeLayout editLayout;                                  //编辑文本布局
    private RelativeLayout noCommentLayout;                             //没有评论
    private RelativeLayout writeBar;

    private TextView commentSumText;
    private ImageView backButton;
    private String statusText;
    private TextView writeCommentText;
    private WriteCommentAdapter adapter;
    private XRecyclerView recyclerView;
    private String replyUserName;
    /**
     * Send posts a reply when this is non-null and a top-level comment when it is null.
     */
    private String replyUserId;
    private EditText commentEdit;
    private String uid;
    private String key;
    /**
     * Both tapping and long-pressing an item write this id. Whichever item was touched last is the
     * one a reply or a report targets.
     */
    private String commentId;

    /**
     * The text of the edit box, taken when send is pressed. Both post methods read it from here
     * rather than from the view.
     */
    private String content;
    private Button sendButton;
    /**
     * Working value used while raising or lowering one comment's like count.
     */
    private int likeCount;
    private int status;
    private String type;
    private String sourceType;
    private String newsId;
    private String title;
    private String imageUrl;
    private FrameLayout titleImageLayout;
    private ImageView titleImage;
    private TextView titleText;
    private WriteCommentBean commentBean;
    private CollectBean collectBean;
    /**
     * Text of the comment that was last long-pressed; the copy action puts it on the clipboard.
     */
    private String selectedContent;
    /**
     * Posts the fixed 1000 ms delayed calls that end the refresh and load-more spinners.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the layout is set here. The views inside it are looked up again on each onResume
        // through initViews.
        setContentView(R.layout.activity_write_comment);
        //透明状态栏，字体变成黑色
        MainActivity.setMiuiStatusBarDark(getWindow(), true);
        MainActivity.setMeizuStatusBarDark(getWindow(), true);
        // The light status bar flag exists only from API 23 onward. LAYOUT_FULLSCREEN lets the
        // content draw under the transparent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // All setup runs on each resume rather than once. Coming back from LoginA therefore reads
        // the new uid and key and reloads page 1. initViews must come first because
        // readIntentExtras writes into titleText and titleImage.
        initViews();

        //加载用户信息
        loadUserInfo();

        //读取Intent传递的数据
        readIntentExtras();
        // Any type other than "jetli" counts as news.
        if (type.equals("jetli")) {
            sourceType = "jetli";
        } else {
            sourceType = "news";
        }
        //初始化评论数据
        comments.clear();
        // Page responses are appended, so the list is emptied and the page reset before fetching
        // page 1. Otherwise the old entries would appear twice.
        currentPage = 1;
        loadComments(currentPage);

        //设置recyclerView
        setupRecyclerView();

        //设置各种点击事件
        setClickListeners();
    }

    /**
     * Uses the window token of the view that has focus. It runs after a successful post, while the
     * edit box still has focus.
     */
    private void hideKeyboard() {
        //隐藏软件盘
        InputMethodManager imm = (InputMethodManager) commentEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * toggleSoftInput flips the keyboard's current state rather than forcing it open, so this
     * relies on being called while the keyboard is hidden.
     */
    private void showKeyboard() {
        //显示软件盘
        InputMethodManager inputMethodManager = (InputMethodManager) commentEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Both values come from the "uidkey" preferences and default to "". An empty uid is how every
     * action below tells that the user is not logged in.
     */
    private void loadUserInfo() {
        //加载用户信息
        uid = SpUtils.getString(this, "uidkey", "uid", "");
        key = SpUtils.getString(this, "uidkey", "key", "");
    }

    private void setClickListeners() {
        //设置各种点击事件
        //返回键
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });

        //点击标题图片返回上一页
        titleImageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });

        //写评论的文本
        writeCommentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Not logged in: LoginA is opened with the same type, id, title and listImg keys
                // that readIntentExtras reads, plus fromact. That lets the login screen relaunch
                // this page for the same item.
                if (uid == null || uid.length() == 0) {
                    //登录界面
                    Intent intent = new Intent(WriteCommentA.this, LoginA.class);
                    intent.putExtra("fromact", "commenta");
                    intent.putExtra("type", type);
                    intent.putExtra("id", newsId);
                    intent.putExtra("title", title);
                    intent.putExtra("listImg", imageUrl);
                    Log.i("sendUserIdComment", "uid = " + uid);
                    startActivity(intent);
                } else {
                    // A comment written from this bar answers nobody.
                    replyUserId = null;
                    // Copies the bar's prompt into the hint, which replaces any "@name:" hint left
                    // over from an earlier reply.
                    commentEdit.setHint(writeCommentText.getText());
                    //打开编辑布局
                    editLayout.setVisibility(View.VISIBLE);
                    //隐藏写评论的布局
                    writeBar.setVisibility(View.GONE);
                    // The edit box is made focusable and given focus before the keyboard is
                    // toggled, so the keyboard attaches to it.
                    commentEdit.setFocusable(true);
                    commentEdit.setEnabled(true);
                    commentEdit.setFocusableInTouchMode(true);
                    commentEdit.requestFocus();
                    commentEdit.findFocus();
                    //显示软键盘
                    showKeyboard();
                }
            }
        });

        //发表评论
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read before the login check, so the text is in content even when the tap only
                // leads to the login screen.
                content = commentEdit.getText().toString();

                // Whether this is a top-level comment or a reply depends on replyUserId. Only
                // tapping an item in the list sets it; the write bar clears it.
                if (uid == null || uid.length() == 0) {
                    //登录界面
                    Intent intent = new Intent(WriteCommentA.this, LoginA.class);
                    intent.putExtra("fromact", "commenta");
                    intent.putExtra("type", type);
                    intent.putExtra("id", newsId);
                    intent.putExtra("title", title);
                    intent.putExtra("listImg", imageUrl);
                    Log.i("sendUserIdComment", "uid = " + uid);
                    startActivity(intent);
                } else {
                    //有uid，即已经登录
                    if (replyUserId == null) {
                        //发表评论
                        postComment();
                    } else {
                        //回复评论
                        postReply(commentId);
                    }
                }
            }
        });
    }

    /**
     * Sends the same fields as postComment plus p_id, the parent comment's id. Only the status
     * field of the response is read, through ZanBean. On status 1 the screen returns to its
     * collapsed state with a fresh page 1. On any other status, or a network error, the edit box
     * stays open with the typed text.
     */
    private void postReply(String commentId) {
        //回复评论
        Log.i("sendUserIdComment", "content = " + content);
        Log.i("sendUserIdComment", "uid = " + uid);
        Log.i("sendUserIdComment", "p_id = " + commentId);
        Log.i("sendUserIdComment", "news_id = " + newsId);
        OkHttpUtils
                .post()
                .url(postCommentUrl)
                .addParams("content", content)
                .addParams("uid", uid)
                .addParams("key", key)
                .addParams("p_id", commentId)
                .addParams("news_id", newsId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                    }

                    @Override
                    public void onResponse(Object response) {
                        handleResponse((String) response);
                    }

                    public void handleResponse(String response) {
                        Log.i("commentInnerA", "response = " + response);
                        // Stored in the status field. Only the value 1 counts as success.
                        status = new Gson().fromJson(response, ZanBean.class).getStatus();
                        if (status == 1) {
                            Toast.makeText(WriteCommentA.this, "评论成功", Toast.LENGTH_SHORT).show();
                            // The box is emptied and the list reset so the new reply shows up in a
                            // fresh page-1 fetch instead of being appended after the pages already
                            // loaded.
                            commentEdit.setText("");
                            comments.clear();
                            currentPage = 1;
                            //加载数据
                            loadComments(currentPage);
                            //编辑布局隐藏
                            editLayout.setVisibility(View.GONE);
                            //显示写评论的布局
                            writeBar.setVisibility(View.VISIBLE);
                            //隐藏软键盘
                            hideKeyboard();
                        }
                    }
                });
    }

    /**
     * Top-level comment: no p_id is sent. Success handling matches postReply step for step: clear
     * the box, reload page 1, restore the bar, hide the keyboard.
     */
    private void postComment() {
        //发表评论
        OkHttpUtils
                .post()
                .url(postCommentUrl)
                .addParams("news_id", newsId)
                .addParams("content", content)
                .addParams("uid", uid)
                .addParams("key", key)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((String) response);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                    }

                    public void handleResponse(String response) {
                        Log.i("commentInnerA", "response = " + response);
                        // A non-1 status does nothing, so the typed text stays available for
                        // another try.
                        status = new Gson().fromJson(response, ZanBean.class).getStatus();
                        if (status == 1) {
                            Toast.makeText(WriteCommentA.this, "评论成功", Toast.LENGTH_SHORT).show();
                            commentEdit.setText("");
                            comments.clear();
                            currentPage = 1;
                            //加载数据
                            loadComments(currentPage);
                            //编辑布局隐藏
                            editLayout.setVisibility(View.GONE);
                            //显示写评论的布局
                            writeBar.setVisibility(View.VISIBLE);
                            //隐藏软键盘
                            hideKeyboard();
                        }
                    }
                });
    }

    /**
     * Enables pull-to-refresh and pull-up paging on the list. Both gestures feed back into
     * loadComments.
     */
    private void setupRecyclerView() {
        //设置recyclerView
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreProgressStyle(22);
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                //当PullRefresh时会触发onRefresh，在其中应该去刷新数据，然后调用RefreshComplete方法提示刷新已完成。
                currentPage = 1;
                comments.clear();
                loadComments(currentPage);
                // The spinner stops after a fixed 1000 ms, not when the response arrives, so it
                // ends whether or not the request has finished.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.refreshComplete();
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                // Example: with totalPage 3 and currentPage 3, the next pull makes 4, which is
                // more than 3, so only the toast shows and nothing is fetched. A further pull
                // makes 5, still with just the toast.
                currentPage++;
                if (currentPage <= totalPage) {
                    loadComments(currentPage);
                } else {
                    Toast.makeText(WriteCommentA.this, "已无更多数据", Toast.LENGTH_SHORT).show();
                }
                // Same fixed 1000 ms delay as refresh, applied whether a page was requested or
                // not.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.loadMoreComplete();
                    }
                }, 1000);
            }
        });
    }

    /**
     * Posts uid, key, news_id and the page number as a string. On status 1 the response updates
     * totalPage, appends the page's items to comments, switches between the empty and non-empty
     * headers, and then creates the adapter or hands it the list again. Other statuses and network
     * errors leave the screen as it was.
     */
    private void loadComments(int page) {
        //初始化评论数据
        Log.i("---WriteCommentA---", "currentPage = " + page);
        Log.i("---WriteCommentA---", "uid = " + uid);
        Log.i("---WriteCommentA---", "news_id = " + newsId);
        OkHttpUtils
                .post()
                .url(commentListUrl)
                .addParams("uid", uid)
                .addParams("key", key)
                .addParams("news_id", newsId)
                .addParams("cur_page", "" + page)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                    }

                    @Override
                    public void onResponse(Object response) {
                        handleResponse((String) response);
                    }

                    public void handleResponse(String response) {
                        Log.i("---WriteCA---", "onResponse: " + response);
                        commentBean = new Gson().fromJson(response, WriteCommentBean.class);
                        // The numeric status is turned into a string and compared with "1".
                        statusText = String.valueOf(commentBean.getStatus());
                        if (statusText.equals("1")) {
                            // total_page arrives as a string and goes through Integer.parseInt, so
                            // a non-numeric value would throw NumberFormatException here.
                            totalPage = Integer.parseInt(commentBean.getData().getTotal_page());
                            List<WriteCommentBean.DataBean.ListBean> listComment = commentBean.getData().getList();
                            if (!comments.contains(listComment)) {
                                comments.addAll(listComment);
                            }
                            // The empty check looks at the whole accumulated list, not at this
                            // page. For example, if page 1 brought 10 items and page 2 brings
                            // none, the count text stays.
                            if (comments.size() == 0) {
                                Log.i("---WriteCA---", "listComment为空");
                                topCommentLayout.setVisibility(View.VISIBLE);
                                noCommentLayout.setVisibility(View.VISIBLE);
                                commentSumText.setText("暂无评论");
                            } else {
                                Log.i("---WriteCA---", "listComment不为空");
                                noCommentLayout.setVisibility(View.GONE);
                                // The count comes from the server's total, not from
                                // comments.size(). It can exceed the number of items loaded so
                                // far.
                                commentSumText.setText(commentBean.getData().getTotal() + "条评论");
                            }
                            // The adapter and its listeners are built only once per activity
                            // instance. The listeners read comments at click time, so later
                            // responses only need to call setComments.
                            if (adapter == null) {
                                //创建适配器和添加数据
                                adapter = new WriteCommentAdapter(WriteCommentA.this, uid, key);
                                adapter.setOnItemLongClickListener(new WriteCommentAdapter.OnItemLongClickListener() {
                                    @Override
                                    public void onItemLongClick(View view, int position) {
                                        //得到选中的评论，将内容赋给变量，复制的时候调用
                                        selectedContent = comments.get(position).getContent();
                                        commentId = comments.get(position).getId();
                                        Log.i("ItemLongClick ===>>>", "已经长按------");
                                        showCommentMenu();
                                    }
                                });
                                adapter.setOnItemClickListener(new WriteCommentAdapter.OnCommentActionListener() {
                                    @Override
                                    public void onItemClick(View view, int position) {
                                        // Same login redirect as the write bar and the send
                                        // button.
                                        if (uid == null || uid.length() == 0) {
                                            //登录界面
                                            Intent intent = new Intent(WriteCommentA.this, LoginA.class);
                                            intent.putExtra("fromact", "commenta");
                                            intent.putExtra("type", type);
                                            intent.putExtra("id", newsId);
                                            intent.putExtra("title", title);
                                            intent.putExtra("listImg", imageUrl);
                                            Log.i("sendUserIdComment", "uid = " + uid);
                                            startActivity(intent);
                                        } else {//回复评论
                                            // Saves the reply target. A non-null replyUserId makes
                                            // the next send post a reply to commentId.
                                            replyUserName = comments.get(position).getUser_name();
                                            replyUserId = comments.get(position).getUser_id();
                                            commentId = comments.get(position).getId();
                                            //打开编辑布局
                                            editLayout.setVisibility(View.VISIBLE);
                                            //隐藏写评论的布局
                                            writeBar.setVisibility(View.GONE);
                                            commentEdit.setFocusable(true);
                                            commentEdit.setEnabled(true);
                                            commentEdit.setFocusableInTouchMode(true);
                                            commentEdit.requestFocus();
                                            commentEdit.findFocus();
                                            //提示回复的用户
                                            commentEdit.setHint("@" + replyUserName + ":");

                                            //显示软键盘
                                            showKeyboard();
                                        }
                                    }

                                    @Override
                                    public void onGoodClick(View view, int position) {
                                        // Likes or unlikes on the server by comment_id. The
                                        // server's change flag, not the local liked value, decides
                                        // which way the count moves.
                                        if (uid == null || uid.length() == 0) {
                                            //登录界面
                                            Intent intent = new Intent(WriteCommentA.this, LoginA.class);
                                            intent.putExtra("fromact", "commenta");
                                            intent.putExtra("type", type);
                                            intent.putExtra("id", newsId);
                                            intent.putExtra("title", title);
                                            intent.putExtra("listImg", imageUrl);
                                            Log.i("sendUserIdComment", "uid = " + uid);
                                            startActivity(intent);
                                        } else {
                                            OkHttpUtils
                                                    .post()
                                                    .url(likeCommentUrl)
                                                    .addParams("uid", uid)
                                                    .addParams("key", key)
                                                    .addParams("comment_id", comments.get(position).getId())
                                                    .build()
                                                    .execute(new StringCallback() {
                                                        @Override
                                                        public void onError(Call call, Exception e) {
                                                        }

                                                        @Override
                                                        public void onResponse(Object response) {
                                                            handleResponse((String) response);
                                                        }

                                                        private void handleResponse(String response) {
                                                            Log.i("newsDetailA2", "response = " + response);
                                                            collectBean = new Gson().fromJson(response, CollectBean.class);
                                                            // Nothing changes unless status is 1 and data is
                                                            // present.
                                                            if (collectBean.getStatus() == 1 && collectBean.getData() != null) {
                                                                // Example: like_count "5" with change 1 becomes "6"
                                                                // and liked "1". With any other change value it
                                                                // becomes "4" and liked "0".
                                                                if (collectBean.getData().getChange() == 1) {
                                                                    comments.get(position).setLiked("1");
                                                                    // like_count is kept as a string, so it is parsed,
                                                                    // adjusted and written back. The whole list is then
                                                                    // passed to the adapter again to redraw it.
                                                                    likeCount = Integer.parseInt(comments.get(position).getLike_count());
                                                                    likeCount++;
                                                                    comments.get(position).setLike_count(String.valueOf(likeCount));
                                                                    adapter.setComments(comments);
                                                                } else {
                                                                    comments.get(position).setLiked("0");
                                                                    likeCount = Integer.parseInt(comments.get(position).getLike_count());
                                                                    likeCount--;
                                                                    comments.get(position).setLike_count(String.valueOf(likeCount));
                                                                    adapter.setComments(comments);
                                                                }
                                                            }
                                                        }
                                                    });

                                        }
                                    }
                                });
                                recyclerView.setAdapter(adapter);
                                adapter.setComments(comments);
                            } else {
                                adapter.setComments(comments);
                            }
                        }
                    }
                });
    }

    /**
     * A new dialog is created on each long-press. Copy uses selectedContent, and report closes
     * this dialog before opening the report menu for commentId.
     */
    private void showCommentMenu() {
        CommentActionDialog dialog = new CommentActionDialog(this);
        dialog.show();
        dialog.setActionListener(new CommentActionDialog.OnActionListener() {
            @Override
            public void onCopy() {
                //复制，进入系统剪贴板
                ClipboardUtils.copy(selectedContent, WriteCommentA.this);
                Toast.makeText(WriteCommentA.this, "复制成功", Toast.LENGTH_LONG).show();
                // A toast confirms the copy, and then the dialog closes.
                dialog.dismiss();
            }

            @Override
            public void onReport() {
                dialog.dismiss();
                showReportMenu();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
    }

    /**
     * Each of the four reasons sends a fixed reason string together with the current commentId.
     * Cancel only shows a toast and closes the dialog.
     */
    private void showReportMenu() {
        reportDialog = new ReportDialog(this);
        reportDialog.show();
        reportDialog.setOnReportListener(new ReportDialog.OnReportListener() {
            @Override
            public void onPorn() {
                reportComment(commentId, "色情");
            }

            @Override
            public void onAd() {
                reportComment(commentId, "广告");
            }

            @Override
            public void onFraud() {
                reportComment(commentId, "诈骗");
            }

            @Override
            public void onOther() {
                reportComment(commentId, "其他");
            }

            @Override
            public void onCancel() {
                Toast.makeText(WriteCommentA.this, "取消", Toast.LENGTH_SHORT).show();
                reportDialog.dismiss();
            }
        });
    }

    /**
     * Sends only comment_id and reason, without uid or key. A network error closes the dialog
     * after logging. A parsed reply shows a success toast for status 1 and a failure toast
     * otherwise, and closes the dialog either way.
     */
    private void reportComment(String id, String reason) {
        //举报评论
        OkHttpUtils
                .post()
                .url(ApiUrls.BASE_URL + "/apiComment/report")
                .addParams("comment_id", id)
                .addParams("reason", reason)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((String) response);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        Log.i("WriteReport ===>>>", "e = " + e);
                        reportDialog.dismiss();
                    }

                    private void handleResponse(String response) {
                        Log.i("WriteReport ===>>>", "response = " + response);
                        ReportCommentBean reportCommentBean = new Gson().fromJson(response, ReportCommentBean.class);
                        // Gson yields null for an empty body. In that case neither toast shows and
                        // the report dialog stays open.
                        if (reportCommentBean != null) {
                            if (reportCommentBean.getStatus() == 1) {
                                Toast.makeText(WriteCommentA.this, "提交成功", Toast.LENGTH_SHORT).show();
                                reportDialog.dismiss();
                            } else {
                                Toast.makeText(WriteCommentA.this, "提交失败", Toast.LENGTH_SHORT).show();
                                reportDialog.dismiss();
                            }
                        }

                    }
                });
    }

    /**
     * The keys read here are the same ones passed to LoginA, so a relaunch after login can load
     * the same item. The title is shown at once, while Picasso loads the image into titleImage
     * without blocking.
     */
    private void readIntentExtras() {
        //读取Intent数据
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        newsId = intent.getStringExtra("id");
        title = intent.getStringExtra("title");
        titleText.setText(title);
        imageUrl = intent.getStringExtra("listImg");
        Log.i("WriteCommentA", "title = " + title);
        Log.i("WriteCommentA", "listImg = " + imageUrl);
        Picasso.with(this).load(imageUrl).into(titleImage);
    }

    /**
     * Also resets the visibility on each resume: the write bar is shown and the edit row hidden.
     * Every return to the screen therefore starts collapsed, even if the user left while typing.
     */
    private void initViews() {
        //初始化控件
        titleImageLayout = (FrameLayout) findViewById(R.id.fl_comment_title_img);
        titleImage = (ImageView) findViewById(R.id.iv_comment_title);

        titleText = (TextView) findViewById(R.id.tv_comment_title);

        topCommentLayout = (RelativeLayout) findViewById(R.id.rl_top_comment);
        commentSumText = (TextView) findViewById(R.id.tv_comment_sum);

        backButton = (ImageView) findViewById(R.id.iv_comment_back);

        writeBar = (RelativeLayout) findViewById(R.id.rl_write_comment);
        writeBar.setVisibility(View.VISIBLE);
        writeCommentText = (TextView) findViewById(R.id.tv_write_comment);

        recyclerView = (XRecyclerView) findViewById(R.id.xrv_top_comment);

        editLayout = (RelativeLayout) findViewById(R.id.rl_write_comment_edittext);
        commentEdit = (EditText) findViewById(R.id.et_write_comment);
        sendButton = (Button) findViewById(R.id.btn_send_comment);
        editLayout.setVisibility(View.GONE);

        noCommentLayout = (RelativeLayout) findViewById(R.id.rl_no_comment);

        // The list scrolls vertically, one comment per row.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
    }

}
