// 替身：代替 support v7 的 OrientationHelper，本应用只用它的方向常量。
package android.support.v7.widget;

public abstract class OrientationHelper {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private OrientationHelper() {
    }
}
