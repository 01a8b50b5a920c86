// 替身：代替 android-wheel 的 WheelViewAdapter：滚轮的条目数与条目 View。
package widget.adapters;

import android.view.View;
import android.view.ViewGroup;

/**
 * Unlike android-wheel's adapter, this stub declares no getEmptyItem or data-set observer methods.
 */
public interface WheelViewAdapter {
    int getItemsCount();

    View getItem(int index, View convertView, ViewGroup parent);
}
