/*
 * Shows a video's comments in a bottom sheet, loads them page by page and lets the user post
 * comments, replies and likes. showDialog resets the paging state and calls getCommentList, whose
 * result goes through handleData into mBeans. dataSort then flattens mBeans into mMultData, the
 * list handed to the adapter: each top-level comment, its loaded replies and an optional "more"
 * row. Tapping a "more" row either fetches the next reply page through getSubCommentList and
 * handleSubData, or, once every reply is loaded, collapses back to the SubListCopy snapshot.
 * Posting goes from BookCommentsInputMsgDialog to addCommentData, which inserts the server's new
 * item into mBeans. Every change to mBeans or a SubList is followed by dataSort, because the
 * position and index fields are assigned only there.
 */
package com.quavoria.ddvideo.module.home.comments;

import android.app.Activity;
import android.content.Context;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.common.bean.Response;
import com.quavoria.ddvideo.common.http.CommonRequestCallBack;
import com.quavoria.ddvideo.common.http.HttpClientUtils;
import com.quavoria.ddvideo.common.view.LoadingNoBgView;
import com.quavoria.ddvideo.module.book.view.BookCommentsInputMsgDialog;
import com.quavoria.ddvideo.module.home.comments.adapter.CommentAdapter;
import com.quavoria.ddvideo.module.home.comments.bean.CommentFilterVO;
import com.quavoria.ddvideo.module.home.comments.bean.CommentFirstVO;
import com.quavoria.ddvideo.module.home.comments.bean.CommentMoreVO;
import com.quavoria.ddvideo.module.home.comments.bean.CommentSVO;
import com.quavoria.ddvideo.module.home.comments.bean.CommentSecondVO;
import com.quavoria.ddvideo.module.home.comments.bean.CommentSubVO;
import com.quavoria.ddvideo.module.home.comments.bean.CommentV0;
import com.quavoria.ddvideo.module.home.comments.bean.SubCommentFilterVO;
import com.quavoria.ddvideo.utils.RecyclerViewUtil;
import com.quavoria.ddvideo.utils.ToastUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * Acts as its own click, load-more, reload and keyboard listener, so every callback works on this
 * one instance's state.
 */
public class CommentDialog extends BottomSheetDialog implements View.OnClickListener,
        BaseQuickAdapter.RequestLoadMoreListener, LoadingNoBgView.LoadingCallback,
        SoftKeyboardStateHelper.SoftKeyboardStateListener {

    private RecyclerView lv_content;
    private RelativeLayout rl_comment;
    private TextView tv_title;
    private LoadingNoBgView mLoadingView;


    /**
     * Filter sent with every page request; only VideoId is set, in showDialog.
     */
    private CommentFilterVO mFilterVO = new CommentFilterVO();
    private CommentAdapter mAapter;
    /**
     * Top-level comments in server order, the source that dataSort flattens. Page 1 replaces it
     * with the parsed list, later pages append to it, and the user's own new comments are inserted
     * at index 0.
     */
    private List<CommentFirstVO> mBeans = new ArrayList<>();
    /**
     * Flat rows shown by the adapter, rebuilt from mBeans by dataSort; adapter positions in the
     * click handlers index into this list.
     */
    private List<MultiItemEntity> mMultData = new ArrayList<>();
    /**
     * Reply-page filter shared by all parents; its ParentId is set to the tapped comment's Id just
     * before each reply fetch.
     */
    private SubCommentFilterVO mSubFilterVO = new SubCommentFilterVO();
    // 第一次加载显示出评论的数量
    private int mCommentsCount;
    /**
     * Server-formatted total; when it is non-empty it is used for the title in place of
     * mCommentsCount, and posting a comment then leaves the title unchanged.
     */
    private String mCommentsCountStr;
    private BookCommentsInputMsgDialog inputTextMsgDialog;
    private Activity mActivity;
    /**
     * 滚动工具类
     */
    public RecyclerViewUtil mRecyclerViewUtil;

    /**
     * 滚动到子评论的位置
     */
    private int mIndex = 0;
    /**
     * 评论列表页码
     */
    private int mStartNum = 1;
    /**
     * Video whose comments are shown; sent as VideoId when posting.
     */
    private int mVideoId;
    /**
     * Ids of top-level comments posted in this session, sent as FilterIds with each page request
     * and cleared by showDialog.
     */
    public List<Integer> mFilterIds = new ArrayList<>();

    private OnCommentTotalListener commentTotalListener;
    /**
     * Keyboard watcher rooted at tv_title; this dialog is added as a listener each time the input
     * dialog opens and removed when it closes.
     */
    private SoftKeyboardStateHelper mStateHelper = new SoftKeyboardStateHelper();
    private Context mContext;
    /**
     * Top of the tapped row in pixels: the list scrolls by this amount when a reply starts and by
     * its negation when the input closes.
     */
    private int offsetY;


    /**
     * The layout is inflated once here, so the views already exist when showDialog runs; activity
     * is passed to every request callback.
     */
    public CommentDialog(Context context, Activity activity) {
        super(context, R.style.common_bottom_sheet_dialog);
        mContext = context;
        mActivity = activity;
        setCanceledOnTouchOutside(true);
        loadLayout();
    }

    private void loadLayout() {
        setContentView(R.layout.dialog_comment_bottom_sheet);

        tv_title = findViewById(R.id.dialog_bottom_sheet_tv_title);
        rl_comment = findViewById(R.id.dialog_bottom_sheet_rl_parent);
        lv_content = findViewById(R.id.dialog_bottom_sheet_rv_content);

        rl_comment.setOnClickListener(this);
        findViewById(R.id.dialog_bottom_sheet_iv_close)
                .setOnClickListener(this);
        findViewById(R.id.dialog_bottom_sheet_rl_comment)
                .setOnClickListener(this);

        lv_content.setHasFixedSize(true);
        lv_content.setLayoutManager(new LinearLayoutManager(mContext));
        // Item animations are switched off, so each full rebuild after dataSort redraws at once.
        closeDefaultAnimator(lv_content);

        mLoadingView = findViewById(R.id.lv_loading);
        mLoadingView.setLoadCallback(this);

        // The behavior belongs to the sheet container that wraps rl_comment; a peek height equal
        // to the screen height opens the sheet at full height.
        BottomSheetBehavior mDialogBehavior = BottomSheetBehavior.from((View) rl_comment.getParent());
        mDialogBehavior.setPeekHeight(getWindowHeight());
        mDialogBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                // Swiping the sheet away dismisses the dialog; it is reset to collapsed first so
                // that the next show does not start in the hidden state.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    mDialogBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    dismiss();
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {

            }
        });

        mAapter = new CommentAdapter(mMultData);
        lv_content.setAdapter(mAapter);
        // Scrolling near the end calls onLoadMoreRequested, which increments mStartNum and fetches
        // the next page without the full loading view.
        mAapter.setOnLoadMoreListener(this, lv_content);
        mAapter.setLoadMoreView(new CommentsLoadMoreView());

        initListener();
    }

    /**
     * Resets paging, filters and both lists for questId, so a dialog reused for another video
     * starts again at page 1, then loads with the full loading view.
     */
    public void showDialog(int questId) {
        mFilterVO.VideoId = questId;
        mVideoId = questId;
        mStartNum = 1;
        mFilterIds.clear();
        mBeans.clear();
        mMultData.clear();

        if (mRecyclerViewUtil == null) {
            mRecyclerViewUtil = new RecyclerViewUtil();
        }
        // The scroll listener is attached again on each show, because dismiss destroys and clears
        // mRecyclerViewUtil.
        mRecyclerViewUtil.initScrollListener(lv_content);

        getCommentList(true);

        mStateHelper.setRootView(tv_title);
        show();
    }



    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_bottom_sheet_iv_close:
            case R.id.dialog_bottom_sheet_rl_parent:
                dismiss();
                break;
            case R.id.dialog_bottom_sheet_rl_comment:
                // A null item and position -1 mark a new top-level comment; addComment and
                // addCommentData both branch on -1.
                initInputTextMsgDialog(null, null, -1);
                break;
            default:
                break;
        }
    }

    private void initListener() {
        mAapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The row type comes from the clicked child's tag, and the child's view id then
                // chooses between replying and liking.
                int tag = (Integer) view.getTag();
                switch (tag) {
                    // 一级评论
                    case CommentV0.TYPE_COMMENT_PARENT:
                        if (view.getId() == R.id.rl_listitem_first_comment) {

                            // The row view, the parent of the clicked child, is passed so that its
                            // top drives the scroll before the input opens.
                            initInputTextMsgDialog((View) view.getParent(), (MultiItemEntity) mAapter.getData().get(position), position);

                        } else if (view.getId() == R.id.ll_listitem_first_comment_like) {
                            CommentFirstVO firstVO = (CommentFirstVO) mAapter.getData().get(position);
                            // The like is toggled locally before the request: HotCount 5 with
                            // isLike 0 becomes 6 with isLike 1, and a second tap returns it to 5
                            // and 0. hotComment ignores the response, so this local change stays
                            // either way.
                            firstVO.HotCount += (firstVO.isLike == 0 ? 1 : -1);
                            firstVO.isLike = firstVO.isLike == 0 ? 1 : 0;
                            mAapter.notifyItemChanged(position);
                            hotComment(firstVO.Id);

                        }
                        break;
                    // 二级评论
                    case CommentV0.TYPE_COMMENT_CHILD:
                        if (view.getId() == R.id.ll_listitem_second_comment) {
                            initInputTextMsgDialog(view, (MultiItemEntity) mAapter.getData().get(position), position);
                        } else if (view.getId() == R.id.ll_listitem_second_like) {
                            CommentSecondVO secondVO = (CommentSecondVO) mAapter.getData().get(position);
                            secondVO.HotCount += (secondVO.isLike == 0 ? 1 : -1);
                            secondVO.isLike = secondVO.isLike == 0 ? 1 : 0;
                            mAapter.notifyItemChanged(position);
                            hotComment(secondVO.Id);

                        }
                        break;
                    // 展开/收起更多子评论
                    case CommentV0.TYPE_COMMENT_MORE:
                        CommentMoreVO commentMoreVO = (CommentMoreVO) mAapter.getData().get(position);
                        // commentMoreVO.position is the mBeans index that dataSort stored, not an
                        // adapter position.
                        CommentFirstVO firstVO = mBeans.get(commentMoreVO.position);
                        mSubFilterVO.ParentId = firstVO.Id;
                        // Once all replies are shown, the row acts as "collapse": reply paging
                        // restarts at 1, the ids of this parent's own posted replies are dropped,
                        // and SubList returns to the SubListCopy snapshot.
                        if (commentMoreVO.isSecondCountLoadfinish) {
                            commentMoreVO.isSecondCountLoadfinish = false;
                            firstVO.SubPageIndex = 1;
                            firstVO.FilterIds.clear();
                            firstVO.SubList.clear();
                            firstVO.SubList.addAll(firstVO.SubListCopy);
                            // 滚动到子评论是否需要偏移评数
                            mIndex = firstVO.index + firstVO.SubListCopy.size() - 3;
                            dataSort(0);
                            mAapter.notifyDataSetChanged();
                            scrollToPositionWithOffset();
                        } else {
                            // The request reads SubPageIndex before it is incremented on the next
                            // line, so it asks for the current page; onFailure steps the counter
                            // back.
                            getSubCommentList(firstVO, commentMoreVO);
                            firstVO.SubPageIndex = firstVO.SubPageIndex + 1;
                        }

                        break;
                    default:
                        break;
                }
            }
        });


    }

    /**
     * The scroll runs 100 ms later, after the notifyDataSetChanged that comes before each call. An
     * mIndex of 0 or less scrolls to the top.
     */
    private void scrollToPositionWithOffset() {
        try {
            lv_content.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mIndex <= 0) {
                        lv_content.scrollToPosition(0);
                    } else {
                        ((LinearLayoutManager) lv_content.getLayoutManager()).scrollToPosition(mIndex);
                    }
                }
            }, 100);
        } catch (Exception e) {
            lv_content.scrollToPosition(0);
        }
    }


    /**
     * Any earlier input dialog is destroyed first. The send listener is bound only when a dialog
     * is created, so a fresh dialog makes sure it holds the current item and position.
     */
    private void initInputTextMsgDialog(View view, final MultiItemEntity item, final int position) {
        dismissInputDialog();
        if (view != null) {
            offsetY = view.getTop();
            // Scrolls the list by the row's top so the tapped comment moves up before the keyboard
            // opens.
            scrollLocation(offsetY);
        }

        mStateHelper.addSoftKeyboardStateListener(this);

        if (inputTextMsgDialog == null) {
            inputTextMsgDialog = new BookCommentsInputMsgDialog(mContext);
            inputTextMsgDialog.setOnTextSendListener(new BookCommentsInputMsgDialog.OnTextSendListener() {
                @Override
                public void onTextSend(String msg) {
                    addComment(item, position, msg);
                }

                @Override
                public void dismiss() {
                    // Scrolls back only when paging is on, the list has more than 5 rows and the
                    // row is not among the last 5. With 20 rows, position 12 scrolls back (12 <
                    // 15) but position 16 does not.
                    if (view != null && mAapter.isLoadMoreEnable() && mMultData.size() > 5 && position < mMultData.size() - 5) {
                        scrollLocation(-offsetY);
                    }
                    mStateHelper.removeSoftKeyboardStateListener(CommentDialog.this);

                }
            });
        }
        inputTextMsgDialog.show();
    }

    /**
     * Maps the target to addCommentData's parent id, reply-to member and mBeans index. Position -1
     * posts a top-level comment with 0 and 0. A top-level item gets a reply under its own Id. A
     * reply gets a sibling under its ParentId, addressed to its MemberId. Any other item type
     * posts nothing.
     */
    private void addComment(MultiItemEntity item, int position, String msg) {
        // 发布一级评论
        if (position == -1) {
            addCommentData(msg, 0, 0, position);
        } else if (item instanceof CommentFirstVO) {
            CommentFirstVO firstVO = (CommentFirstVO) item;

            addCommentData(msg, firstVO.Id, 0, firstVO.position);
        } else if (item instanceof CommentSecondVO) {
            CommentSecondVO secondVO = (CommentSecondVO) item;
            addCommentData(msg, secondVO.ParentId, secondVO.MemberId, secondVO.position);
        }
    }

    /**
     * Both dismiss and cancel run and the reference is dropped, so the next open builds a new
     * dialog with a new listener.
     */
    private void dismissInputDialog() {
        if (inputTextMsgDialog != null) {
            if (inputTextMsgDialog.isShowing()) {
                inputTextMsgDialog.dismiss();
            }
            inputTextMsgDialog.cancel();
            inputTextMsgDialog = null;
        }
    }

    private int getWindowHeight() {
        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        return displayMetrics.heightPixels;
    }

    /**
     * Scrolls the list by offsetY pixels; initInputTextMsgDialog passes the row's top and its
     * dismiss callback passes the negation. Any exception is only printed.
     */
    public void scrollLocation(int offsetY) {
        try {

            lv_content.smoothScrollBy(0, offsetY);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }


    /**
     * Rebuilds the flat rows. Each top-level comment gets its mBeans index in position and a
     * running row number in index, and is followed by its SubList replies, each pointing back to
     * the same position. A "more" row is added when the server count SubContentCountCopy is larger
     * than SubListCopy's size. Every caller passes 0, which clears and rebuilds the whole list.
     */
    private void dataSort(int startIndex) {
        if (startIndex <= 0)
            mMultData.clear();

        int size = mBeans.size();

        // Row numbers start at 1, one above the adapter position. For example, parent A with 2
        // replies and a "more" row takes 1, 2, 3 and 4, and the next parent takes 5.
        int index = 0;
        CommentFirstVO firstDo;
        for (int i = 0; i < size; i++) {
            if (i >= startIndex) {
                firstDo = mBeans.get(i);
                if (firstDo != null) {
                    firstDo.position = i;
                    List<CommentSecondVO> secondDos = firstDo.SubList;
                    if (secondDos == null || secondDos.isEmpty()) {
                        firstDo.index = ++index;
                        mMultData.add(firstDo);
                        // With no replies loaded, the "more" row always starts in its load state.
                        if (firstDo.SubContentCountCopy > 0 && firstDo.SubContentCountCopy > firstDo.SubListCopy.size()) {
                            CommentMoreVO commentMoreVO = new CommentMoreVO();
                            commentMoreVO.position = i;
                            commentMoreVO.isSecondCountLoadfinish = false;
                            commentMoreVO.index = ++index;
                            mMultData.add(commentMoreVO);
                        }
                    } else {
                        firstDo.index = ++index;
                        mMultData.add(firstDo);

                        int secondSize = secondDos.size();
                        CommentSecondVO secondDo;
                        for (int j = 0; j < secondSize; j++) {
                            secondDo = secondDos.get(j);
                            secondDo.position = i;
                            secondDo.index = ++index;
                            mMultData.add(secondDo);
                        }
                        if (firstDo.SubContentCountCopy > 0 && firstDo.SubContentCountCopy > firstDo.SubListCopy.size()) {
                            CommentMoreVO commentMoreVO = new CommentMoreVO();
                            commentMoreVO.position = i;
                            // The row turns into "collapse" once the loaded replies reach the live
                            // count SubContentCount, for example 5 loaded of 5.
                            commentMoreVO.isSecondCountLoadfinish = secondSize >= firstDo.SubContentCount;
                            commentMoreVO.index = ++index;
                            mMultData.add(commentMoreVO);
                        }

                    }
                }
            }
        }
    }

    /**
     * null, which a failed first page also passes, shows the empty view. Otherwise the title is
     * updated, page 1 replaces mBeans and later pages append to it. An empty page 1 shows the
     * empty view, and an empty later page ends load-more.
     */
    private void handleData(CommentSVO commentVO) {
        if (commentVO == null) {
            mLoadingView.loadCommentEmptyData();
            return;
        }
        mCommentsCount = commentVO.CommentsTotal;
        mCommentsCountStr = commentVO.CommentsTotalString;
        if (!TextUtils.isEmpty((mCommentsCountStr))) {
            tv_title.setText(mCommentsCountStr + "条评论");
        } else
            tv_title.setText(mCommentsCount + "条评论");
        List<CommentFirstVO> beans = commentVO.List;
        if (mStartNum == 1) {
            if (beans.size() == 0) {
                mLoadingView.loadCommentEmptyData();
                return;
            }
            // mBeans becomes the parsed list object itself, so later appends and inserts change
            // that list.
            mBeans = beans;
            dataSort(0);
        } else {
            if (beans.size() == 0) {
                mAapter.loadMoreEnd(false);
                return;
            }
            mBeans.addAll(beans);
            dataSort(0);
        }
        mAapter.notifyDataSetChanged();
        mAapter.loadMoreComplete();
        mLoadingView.loadSuccess();
    }

    /**
     * A null result or a null list changes nothing. An empty page marks the "more" row as
     * collapse. Otherwise the replies are appended, and the row switches to collapse when SubList
     * reaches SubContentCount; for example, 3 shown plus 3 fetched out of 6.
     */
    private void handleSubData(CommentSubVO subVO, CommentFirstVO firstDo, CommentMoreVO commentMoreDo) {
        if (subVO == null || subVO.List == null)
            return;

        if (subVO.List.size() == 0) {
            commentMoreDo.isSecondCountLoadfinish = true;
            mAapter.notifyDataSetChanged();
            return;
        }
        firstDo.SubList.addAll(subVO.List);
        if (firstDo.SubList.size() >= firstDo.SubContentCount) {
            commentMoreDo.isSecondCountLoadfinish = true;
        }
        dataSort(0);
        mAapter.notifyDataSetChanged();
    }

    /**
     * Posts page mStartNum as JSON with the video filter and the ids of comments posted here.
     * isload shows the full loading view, on the first load and on reload, and is false for
     * load-more.
     */
    private void getCommentList(final boolean isload) {
        RequestParams params = new RequestParams("");
        params.setAsJsonContent(true);
        params.addBodyParameter("CurrentPage", mStartNum);
        params.addBodyParameter("Filter", mFilterVO);
        params.addBodyParameter("FilterIds", mFilterIds);
        HttpClientUtils.getCommentListPage(mContext, params, new CommonRequestCallBack(mContext, mActivity) {
            @Override
            protected void onStart() {
                if (isload)
                    mLoadingView.loading();
            }

            @Override
            public void onSuccess(Response response) {
                CommentSVO commentDo = JSON.parseObject(response.Data, CommentSVO.class);
                handleData(commentDo);
            }

            @Override
            public void onFailure(String msg) {
                // A failed later page rolls mStartNum back, so the next load-more asks for the
                // same page again.
                if (mStartNum > 1) {
                    mStartNum--;
                    mAapter.loadMoreFail();
                    return;
                }
                handleData(null);
            }

            @Override
            public void onRefreshTokenRefreshView() {
                // After a token refresh the same request is sent again with the same isload.
                getCommentList(isload);
            }
        });
    }

    /**
     * 获取子评论
     */
    private void getSubCommentList(final CommentFirstVO firstDo, final CommentMoreVO commentMoreDo) {
        RequestParams params = new RequestParams("");
        params.setAsJsonContent(true);
        // FilterIds holds this parent's replies posted in this session.
        params.addBodyParameter("CurrentPage", firstDo.SubPageIndex);
        params.addBodyParameter("Filter", mSubFilterVO);
        params.addBodyParameter("FilterIds", firstDo.FilterIds);

        HttpClientUtils.getCommentSubListPage(mContext, params, new CommonRequestCallBack(mContext, mActivity) {
            @Override
            public void onSuccess(Response response) {
                CommentSubVO subDo = JSON.parseObject(response.Data, CommentSubVO.class);
                handleSubData(subDo, firstDo, commentMoreDo);
            }

            @Override
            public void onFailure(String msg) {
                // Undoes the increment made after the call; handleSubData(null) then leaves the
                // list as it was.
                firstDo.SubPageIndex = firstDo.SubPageIndex - 1;
                handleSubData(null, firstDo, commentMoreDo);
            }

            @Override
            public void onRefreshTokenRefreshView() {
                getSubCommentList(firstDo, commentMoreDo);
            }
        });

    }

    /**
     * 添加评论
     */
    private void addCommentData(final String msg, final int parentid, final int reid, final int position) {
        // A parentid of 0 and a reid of 0 post a top-level comment; for a reply, position is the
        // parent's mBeans index, otherwise -1.
        RequestParams params = new RequestParams("");
        params.setAsJsonContent(true);
        params.addBodyParameter("VideoId", mVideoId);
        params.addBodyParameter("ParentId", parentid);
        params.addBodyParameter("Content", msg);
        params.addBodyParameter("HotCount", 0);
        params.addBodyParameter("Status", 0);
        params.addBodyParameter("ReMemberId", reid);

        HttpClientUtils.addComment(mContext, params, new CommonRequestCallBack(mContext, mActivity) {
            @Override
            public void onSuccess(Response response) {
                // Code 1 means success; any other code shows the server message and changes
                // nothing.
                if (1 == response.Code) {
                    // The count goes up locally only when no server-formatted total is shown.
                    if (TextUtils.isEmpty(mCommentsCountStr)) {
                        mCommentsCount++;
                        tv_title.setText(mCommentsCount + "条评论");
                    }
                    if (position == -1) {
                        CommentFirstVO firstVO = JSON.parseObject(response.Data, CommentFirstVO.class);
                        // The new top-level comment goes first, and its Id joins mFilterIds, which
                        // later page requests send.
                        mFilterIds.add(firstVO.Id);
                        mBeans.add(0, firstVO);
                    } else {
                        CommentSecondVO secondVO = JSON.parseObject(response.Data, CommentSecondVO.class);

                        CommentFirstVO firstVO = mBeans.get(position);
                        firstVO.SubList.add(secondVO);
                        // SubContentCountCopy is not changed, so whether the "more" row appears
                        // stays as before.
                        firstVO.SubContentCount++;
                        // Points at the new reply's row. For a parent with index 4 that now has 3
                        // replies, 4 + 3 - 1 gives 6, the adapter position of the third reply.
                        mIndex = firstVO.index + firstVO.SubList.size() - 1;
                        firstVO.FilterIds.add(secondVO.Id);
                    }
                    dataSort(0);
                    mAapter.notifyDataSetChanged();
                    mLoadingView.loadSuccess();
                    if (position == -1) {
                        lv_content.scrollToPosition(0);
                    } else
                        scrollToPositionWithOffset();
                } else {
                    ToastUtil.showText(mContext, response.Msg);
                }
            }

            @Override
            public void onFailure(String msg) {
                ToastUtil.showText(mContext, "评论失败，请稍后重试");
            }

            @Override
            public void onRefreshTokenRefreshView() {
                addCommentData(msg, parentid, reid, position);
            }
        });

    }


    /**
     * 点赞
     */
    private void hotComment(final int id) {
        // Liking and unliking both send only the id; the result is ignored, and a token refresh
        // sends the request again.
        RequestParams params = new RequestParams("");
        params.addBodyParameter("id", id);

        HttpClientUtils.hotComment(mContext, params, new CommonRequestCallBack(mContext, mActivity) {

            @Override
            public void onSuccess(Response response) {

            }

            @Override
            public void onFailure(String msg) {

            }

            @Override
            public void onRefreshTokenRefreshView() {
                hotComment(id);
            }
        });
    }

    @Override
    public void onLoadMoreRequested() {
        mStartNum++;
        getCommentList(false);
    }

    /**
     * 取消RecyclerView的动画
     */
    public void closeDefaultAnimator(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return;
        }
        recyclerView.getItemAnimator().setAddDuration(0);
        recyclerView.getItemAnimator().setChangeDuration(0);
        recyclerView.getItemAnimator().setMoveDuration(0);
        recyclerView.getItemAnimator().setRemoveDuration(0);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);


    }

    @Override
    public void onClickReload() {
        // Reload from the empty or error view restarts at page 1 with the loading view.
        mStartNum = 1;
        getCommentList(true);
    }

    @Override
    public void dismiss() {
        // After the sheet closes, the listener receives the current totals, including locally
        // counted posts, and the scroll helper is released until showDialog creates it again.
        super.dismiss();
        if (commentTotalListener != null) {
            commentTotalListener.commentTotal(mCommentsCount, mCommentsCountStr);
        }
        if (mRecyclerViewUtil != null) {
            mRecyclerViewUtil.destroy();
            mRecyclerViewUtil = null;
        }
    }

    /**
     * 评论数量回调
     */
    public void setOnCommentTotalListener(OnCommentTotalListener listener) {
        this.commentTotalListener = listener;
    }

    public interface OnCommentTotalListener {
        void commentTotal(int total, String totalStr);
    }

    @Override
    public void onSoftKeyboardOpened(int keyboardHeightInPx) {

    }

    @Override
    public void onSoftKeyboardClosed() {
        // Closing the keyboard closes the input dialog; this dialog listens only while an input
        // dialog is open.
        inputTextMsgDialog.dismiss();
    }
}
