// 替身：代替 support v7 的 SimpleItemAnimator（RecyclerView 替身的默认动画器；替身不做条目动画）。
package android.support.v7.widget;

public class SimpleItemAnimator extends RecyclerView.ItemAnimator {

    public void setSupportsChangeAnimations(boolean supportsChangeAnimations) {
    }
}
