/*
 * Shows the signed-in user's comment notifications in a pull-to-refresh list and lets them reply
 * to one. At view creation, uid and key are read from SpUtils and sent with every request.
 * loadComments asks for one page and appends its items to the comments list, which the adapter
 * shares. Pulling down clears the list and reloads page 1, and pulling up moves to the next page
 * while it stays within totalPages. Tapping a reply view records the target's ids and opens the
 * input. A successful send clears the input and reloads from page 1.
 */
package com.brareto.jetli.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.brareto.jetli.R;
import com.brareto.jetli.activity.LoginA;
import com.brareto.jetli.adapter.CommentAdapter;
import com.brareto.jetli.bean.FCommentBean;
import com.brareto.jetli.bean.SystemCommentBean;
import com.brareto.jetli.config.ApiUrls;
import com.brareto.jetli.utils.SpUtils;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Fragment  评论
 */

public class CommentFragment extends Fragment  {
    private PullToRefreshListView commentList;

    /**
     * The same list object is handed to CommentAdapter. It grows page by page and is cleared on
     * pull-down and after a successful send.
     */
    private List<SystemCommentBean.DataBean.ListBean> comments = new ArrayList<>();

    private static String sendCommentUrl = ApiUrls.BASE_URL + ApiUrls.ADD_COMMENT;
    private static String commentListUrl = ApiUrls.BASE_URL + ApiUrls.REPLY_NOTIFY_LIST;


    private String uid;
    private String key;
    private EditText commentInput;
    private String commentText;

    private int sendStatus;
    private CommentAdapter commentAdapter;

    /**
     * replyId and newsId are set only in the reply-click handler, so a send before any reply tap
     * passes them still null.
     */
    private String replyId;
    /**
     * Pull-up increments this before comparing it with totalPages. Pull-down and a successful send
     * set it back to 1.
     */
    private int page = 1;
    /**
     * Taken from the most recent successful response. It starts at 0, so a pull-up before any page
     * arrives finds page 2 > 0 and only shows the no-more-data toast.
     */
    private int totalPages;
    private RelativeLayout replyInputLayout;
    private RelativeLayout commentListLayout;
    private LinearLayout emptyLayout;
    private Button sendButton;
    private String newsId;
    private String replyType;
    private SystemCommentBean.DataBean.ListBean replyTarget;

    private SystemCommentBean commentBean;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.f_comment, container, false);
        commentList = (PullToRefreshListView)view.findViewById(R.id.list_comment);
        commentListLayout = (RelativeLayout)view.findViewById(R.id.rl_list_comment);
        replyInputLayout = (RelativeLayout)view.findViewById(R.id.rl_write_comment_edittext);
        commentInput = (EditText)view.findViewById(R.id.et_write_comment);
        sendButton = (Button) view.findViewById(R.id.btn_send_comment);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both default to empty strings when nothing is stored. An empty uid makes the send button
        // open the login screen.
        uid = SpUtils.getString(getContext(), "uidkey", "uid", "");
        key = SpUtils.getString(getContext(), "uidkey", "key", "");

        // Must run before updateEmptyState, which uses the empty layout found here.
        bindViews(view);
        setupCommentList();
        // The request answers asynchronously, so the empty-state check on the next line sees the
        // list as it was before this load, which is empty on a first view.
        loadComments(1);

        updateEmptyState(comments.size() != 0);
        // BOTH enables the pull-down and pull-up gestures handled below.
        commentList.setMode(PullToRefreshBase.Mode.BOTH);

        commentList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //下拉刷新
                comments.clear();
                // Setting page back to 1 lets the next pull-up ask for page 2 again.
                page = 1;
                loadComments(1);
                // The refresh indicator closes after a fixed 1000 ms, whether or not the request
                // has answered.
                commentList.postDelayed(new Runnable(){
                    @Override
                    public void run() {
                        commentList.onRefreshComplete();
                    }
                }, 1000);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //上拉加载更多
                page++;
                // page has already been incremented, and it keeps growing on each pull past the
                // end. For example, with totalPages 3 and page 3, a pull makes page 4, which fails
                // the check and shows the toast, and the next pull makes page 5.
                if (page <= totalPages) {
                    loadComments(page);
                } else {
                    Toast.makeText(getActivity(), "已无更多数据", Toast.LENGTH_SHORT).show();
                }
                commentList.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        commentList.onRefreshComplete();
                    }
                }, 1000);
            }
        });
        setupSendButton();
    }

    private void setupCommentList() {
        // The adapter shares this list reference, so changes to comments are the adapter's data
        // too.
        commentAdapter = new CommentAdapter(getContext(), comments);
        commentList.setAdapter(commentAdapter);
        commentAdapter.setOnReplyClickListener(new CommentAdapter.OnReplyClickListener() {
            @Override
            public void onReplyClick(View v) {
                //评论详情回复
                switch (v.getId()) {
                    case R.id.tv_reply_message:
                        // The tag is the row position, auto-unboxed from an Integer.
                        int pos = (int) v.getTag();
                        Log.i("F_Comment", "onItemViewClick: " + pos);
                        // The tag holds the row position in the accumulated list.
                        replyTarget = comments.get(pos);
                        replyType = replyTarget.getType();
                        // The replied-to comment's id becomes the p_id of the next send, and its
                        // news_id becomes the news_id.
                        replyId = replyTarget.getReplyComment().getId();
                        newsId = replyTarget.getReplyComment().getNews_id();
                        replyInputLayout.setVisibility(View.VISIBLE);
                        commentInput.setFocusable(true);
                        showKeyboard();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) commentInput.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // This toggles the soft keyboard, asking for it to be shown by force; if the keyboard is
        // already up, a toggle hides it.
        imm.toggleSoftInput(InputMethodManager.RESULT_UNCHANGED_SHOWN, InputMethodManager.SHOW_FORCED);
    }

    private void setupSendButton() {
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a stored uid the login screen opens instead of sending.
                if (uid != null && uid.length() > 0) {
                    // The input text is copied into the commentText field at click time, and
                    // sendComment reads it from there.
                    commentText = commentInput.getText().toString();
                    sendComment();
                } else {
                    startActivity(new Intent(getContext(), LoginA.class));
                }
            }
        });

    }

    private void sendComment() {
        Log.i("sendUserIdComment", "id = " + replyId);
        Log.i("sendUserIdComment", "comment = " + commentText);
        Log.i("sendUserIdComment", "uid = " + uid);
        Log.i("sendUserIdComment", "news_id = " + newsId);

        // Posts the stored credentials, the reply target's news_id and id (as p_id), and the typed
        // content.
        OkHttpUtils.post()
                .url(sendCommentUrl)
                .addParams("uid", uid)
                .addParams("key", key)
                .addParams("news_id", newsId)
                .addParams("p_id", replyId)
                .addParams("content", commentText)
                .build()
                .execute(new StringCallback() {
                    // A network failure is ignored, and the input, its text and the keyboard stay
                    // as they are.
                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(Object response) {
                        handleResponse((String) response);
                    }

                    public void handleResponse(String response) {
                        Log.i("commentInnerA", "response = " + response);
                        sendStatus = new Gson().fromJson(response, FCommentBean.class).getStatus();
                        // Only status 1 resets the view. Any other status leaves the text, the
                        // input layout and the list unchanged.
                        if (sendStatus == 1) {
                            Toast.makeText(getContext(), "评论成功", Toast.LENGTH_SHORT).show();
                            commentInput.setText("");
                            comments.clear();
                            // Reloading from page 1 into the cleared list shows the new reply
                            // together with the other comments.
                            page = 1;
                            loadComments(1);
                            replyInputLayout.setVisibility(View.GONE);
                            hideKeyboard();
                        }
                    }
                });
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) commentInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void bindViews(View view) {
        // Only the empty layout is bound here; onCreateView binds the other views.
        emptyLayout = (LinearLayout) view.findViewById(R.id.comment_empty);
    }

    /**
     * true shows the list and hides the empty layout. false shows the empty layout over the list,
     * which stays visible so that a pull can load again.
     */
    private void updateEmptyState(boolean hasData) {
        if (hasData) {
            Log.i("F_Comment---", "消息不为空---");
            commentListLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        } else {
            Log.i("F_Comment---", "消息为空---");
            commentListLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The parameter shadows the page field, so the request uses the page passed in and not the
     * field.
     */
    private void loadComments(int page) {
        Log.i("F_Comment", "是否运行getData");
        Log.i("F_Comment", "uid = " + uid);
        OkHttpUtils
                .post()
                .url(commentListUrl)
                .addParams("uid", uid)
                .addParams("key", key)
                .addParams("p", "" + page)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Log.i("F_Comment", "网络获取失败");
                    }

                    @Override
                    public void onResponse(Object response) {
                        handleResponse((String) response);
                    }

                    public void handleResponse(String response) {
                        Log.i("F_Comment", "网络获取成功");
                        Log.i("F_Comment", "response = " + response);
                        commentBean = new Gson().fromJson(response, SystemCommentBean.class);
                        // The status is turned into a string before comparing, so only a status of
                        // 1 is handled; any other value leaves the list and totalPages untouched.
                        String status = String.valueOf(commentBean.getStatus());
                        if (status.equals("1")) {
                            // Refreshed on every successful response, and pull-up compares page
                            // against this value.
                            totalPages = commentBean.getData().getTotal_page();
                            List<SystemCommentBean.DataBean.ListBean> commentListBeanPage =
                                    commentBean.getData().getList();
                            Log.i("F_Comment---", "commentListBeanPage.size() = "
                                    + (commentListBeanPage == null ? 0 : commentListBeanPage.size()));
                            //判空进行 list 赋值
                            if (commentListBeanPage != null && commentListBeanPage.size() > 0) {
                                Log.i("F_Comment---", "commentListBeanPage判断完成---");
                                if (!comments.contains(commentListBeanPage)) {
                                    Log.i("F_Comment---", "commentListBean添加完成---");
                                    // Items are appended after those already loaded, so pages
                                    // build up in the order their responses arrive.
                                    comments.addAll(commentListBeanPage);
                                }
                                Log.i("F_Comment---", "commentListBean.size() = " + comments.size());
                                // Reached only after adding a non-empty page, so this always
                                // passes true and hides the empty layout.
                                updateEmptyState(comments.size() != 0);
                                // Passes the same list object the adapter already holds, so the
                                // adapter is told to redraw with the appended items.
                                if (comments.size() > 0) commentAdapter.setComments(comments);
                            }
                        }
                    }
                });
    }
}
