// 替身：代替 android-wheel 的 OnWheelChangedListener：滚轮当前项改变时回调。
package widget;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
