/*
 * Placeholder row entity whose item type is CommentV0.TYPE_COMMENT_MORE. It records whether
 * second-level loading has finished.
 */
package com.quavoria.ddvideo.module.home.comments.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 查看更多实体类
 */
public class CommentMoreVO implements MultiItemEntity {

    public boolean isSecondCountLoadfinish;//二级是否加载完毕

    public int position;
    public int index;

    @Override
    public int getItemType() {
        return CommentV0.TYPE_COMMENT_MORE;
    }
}
