// 替身：代替 BaseRecyclerViewAdapterHelper 的 MultiItemEntity（多类型条目的类型）。
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
