package com.quavoria.ddvideo.module.life;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.quavoria.ddvideo.utils.SearchHistoryUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LifeTest {

    /** L1 搜索历史：最新的在前，重复的移到最前，最多 10 条，空白不记 */
    @Test
    public void searchHistoryKeepsTenNewestWithoutDuplicates() {
        Context context = RuntimeEnvironment.getApplication();
        for (int i = 1; i <= 11; i++) {
            SearchHistoryUtil.addSearchContent(context, "话费" + i);
        }
        SearchHistoryUtil.addSearchContent(context, "话费5");
        assertFalse(SearchHistoryUtil.addSearchContent(context, "  "));

        List<String> history = SearchHistoryUtil.getSearchHistoryContentInfo(context);
        assertEquals(10, history.size());
        assertEquals(Arrays.asList("话费5", "话费11", "话费10", "话费9"), history.subList(0, 4));
        assertEquals("话费2", history.get(9));
        assertFalse(history.contains("话费1"));

        SearchHistoryUtil.removeContent(context);
        assertEquals(0, SearchHistoryUtil.getSearchHistoryContentInfo(context).size());
    }
}
