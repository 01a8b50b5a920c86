/*
 * Checks that the order-confirm screen shows 19.9 × 3 as ¥59.70 while the default locale is
 * German. A formatter that follows the locale would print a comma there, and a plain double
 * product can carry binary error.
 */
package com.quavoria.ddvideo.module.audit;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.quavoria.ddvideo.R;
import com.quavoria.ddvideo.module.audit.ui.OrderConfirmActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AuditTest {

    /** A2 实付金额 = 单价 × 数量，保留两位小数，不带浮点误差，任何语言环境下都用小数点 */
    @Test
    public void orderTotalIsRoundedToCents() {
        Locale locale = Locale.getDefault();
        // The previous locale is restored in the finally block, so later tests in the same JVM run
        // with the original default even if the assertion fails.
        Locale.setDefault(Locale.GERMANY);
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderConfirmActivity.class)
                    .putExtra("produect_name", "按摩椅").putExtra("Price", "19.9")
                    .putExtra("MarketPrice", "29.9").putExtra("count", "3");
            OrderConfirmActivity activity = Robolectric.buildActivity(OrderConfirmActivity.class, intent).setup().get();
            TextView realMoney = activity.findViewById(R.id.tv_mty_order_confirm_original_real_money);
            assertEquals("¥59.70", realMoney.getText().toString());
        } finally {
            Locale.setDefault(locale);
        }
    }
}
