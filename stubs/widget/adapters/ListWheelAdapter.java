// 替身：代替 android-wheel 的 ListWheelAdapter：把一个列表（可为 null）按 toString() 显示成滚轮条目。
package widget.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class ListWheelAdapter<T> implements WheelViewAdapter {

    private final Context mContext;
    private final List<T> mItems;

    public ListWheelAdapter(Context context, List<T> items) {
        mContext = context;
        mItems = items;
    }

    @Override
    public int getItemsCount() {
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(16);
        view.setSingleLine(true);
        view.setText(String.valueOf(mItems.get(index)));
        return view;
    }
}
