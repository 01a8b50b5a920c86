package com.quavoria.ddvideo.module.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.TestSupport;
import com.quavoria.ddvideo.module.home.comments.CommentDialog;
import com.quavoria.ddvideo.module.home.comments.adapter.CommentAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private StubServer mServer;
    private CommentDialog mDialog;
    private RecyclerView mList;

    @Before
    public void openComments() throws Exception {
        mServer = TestSupport.setUp();
        TestSupport.login("13800000002");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        mDialog = new CommentDialog(activity, activity);
        mDialog.showDialog(3001);
        mList = mDialog.findViewById(R.id.dialog_bottom_sheet_rv_content);
        TestSupport.waitFor(() -> mList.getChildCount() > 0);
    }

    /** 评论按 一级、其回复、“展开更多回复” 排列；展开逐页接上其余回复，不重复，全部展开后可收起 */
    @Test
    public void repliesPageUnderTheirComment() {
        assertEquals("15条评论", ((TextView) mDialog.findViewById(R.id.dialog_bottom_sheet_tv_title)).getText().toString());
        assertEquals(Arrays.asList(1, 2, 3, 1, 1, 2, 3, 1, 2, 1), types());
        assertEquals(Arrays.asList("跟着做了一遍，第一天就有人下单了！", "恭喜恭喜，坚持下去会更好"), texts(0, 2));

        clickRow(2, R.id.ll_listitem_first_comment_more);
        TestSupport.waitFor(() -> types().size() == 13);
        assertEquals(Arrays.asList("恭喜恭喜，坚持下去会更好", "请问分享到朋友圈也算吗？", "回复 阿杰：算的，朋友圈和群里都可以",
                "我也想试试，新手怎么选品？"), texts(1, 5));
        assertEquals("展开更多回复", text(5, R.id.tv_listitem_first_comment_more));

        clickRow(5, R.id.ll_listitem_first_comment_more);
        TestSupport.waitFor(() -> types().size() == 14);
        assertEquals("回复 爱吃辣的猫：先从自己用过的好物开始分享", text(5, R.id.tv_listitem_second_comment_content));
        assertEquals("收起", text(6, R.id.tv_listitem_first_comment_more));

        clickRow(6, R.id.ll_listitem_first_comment_more);
        assertEquals(Arrays.asList(1, 2, 3, 1, 1, 2, 3, 1, 2, 1), types());
    }

    /** 点赞评论：数量加一并记到服务器，再点取消 */
    @Test
    public void commentLikeToggles() {
        clickRow(0, R.id.ll_listitem_first_comment_like);
        assertEquals("129", text(0, R.id.tv_listitem_first_comment_like_number));
        assertTrue(mList.getChildAt(0).findViewById(R.id.tv_listitem_first_comment_like_number).isSelected());
        TestSupport.waitFor(() -> mServer.findRecord("comment/Comment/GetPage", "Id", 510).getIntValue("HotCount") == 129);

        clickRow(0, R.id.ll_listitem_first_comment_like);
        assertEquals("128", text(0, R.id.tv_listitem_first_comment_like_number));
        TestSupport.waitFor(() -> mServer.findRecord("comment/Comment/GetPage", "Id", 510).getIntValue("HotCount") == 128);
    }

    private List<Integer> types() {
        List<Integer> types = new ArrayList<>();
        for (MultiItemEntity item : ((CommentAdapter) mList.getAdapter()).getData()) {
            types.add(item.getItemType());
        }
        return types;
    }

    private List<String> texts(int from, int to) {
        List<String> texts = new ArrayList<>();
        for (int i = from; i < to; i++) {
            texts.add(text(i, types().get(i) == 1 ? R.id.tv_listitem_first_comment_content : R.id.tv_listitem_second_comment_content));
        }
        return texts;
    }

    private String text(int row, int id) {
        return ((TextView) mList.getChildAt(row).findViewById(id)).getText().toString();
    }

    private void clickRow(int row, int id) {
        View view = mList.getChildAt(row).findViewById(id);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
