/*
 * Checks under Robolectric that the launcher opens the start page inside the shared application,
 * and that the home page switches its five tabs by button and exits only on a second back press.
 * Both tests use AppTest's helpers and its app field.
 */
package com.meldano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldano.activity.StartPageActivity;
import com.meldano.activity.home.HomePageActivity;
import com.meldano.util.MyApplication;
import com.meldano.view.NoScrollViewPager;

import org.junit.Test;

public class LaunchTest extends AppTest {

    @Test
    public void launcherStartsTheStartPageInTheApplication() {
        assertSame(MyApplication.getMyApplication(), app);
        assertEquals("1.0", MyApplication.getMyApplication().version);
        Activity start = launch();
        assertTrue(start instanceof StartPageActivity);
        // The start page's layout root is the content frame's first child, and the root's own
        // first child must be the title view.
        ViewGroup page = (ViewGroup) ((ViewGroup) start.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Meldano", ((TextView) page.getChildAt(0)).getText().toString());
    }

    @Test
    public void homePageChangesTabsByItsButtonsAndLeavesOnTwoBacks() {
        HomePageActivity home = open(HomePageActivity.class);
        NoScrollViewPager pager = home.findViewById(R.id.vpShow);
        int[] buttons = {R.id.btn_home, R.id.btn_shop, R.id.btn_trade, R.id.btn_finance, R.id.btn_my_content};
        int[] filled = {R.mipmap.icon_home_fill, R.mipmap.icon_shoppingl_fill, R.mipmap.icon_trading_fill,
                R.mipmap.icon_finance_fill, R.mipmap.icon_my_fill};
        // The order 3, 1, 4, 2, 0 visits each tab once, never steps to an adjacent tab, and ends
        // on the first tab.
        for (int tab : new int[]{3, 1, 4, 2, 0}) {
            click(home, buttons[tab]);
            assertEquals(tab, pager.getCurrentItem());
            // After each click, only the selected button has green text and its filled icon. Every
            // other button is gray and has a different top drawable.
            for (int i = 0; i < buttons.length; i++) {
                TextView button = home.findViewById(buttons[i]);
                int color = home.getResources().getColor(i == tab ? R.color.text_green : R.color.gray);
                assertEquals(color, button.getCurrentTextColor());
                Drawable top = button.getCompoundDrawables()[1];
                assertEquals(i == tab, shadowOf(top).getCreatedFromResId() == filled[i]);
            }
        }
        // The first back press shows the toast and keeps the home page open. The second press,
        // sent straight after, finishes it.
        home.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", toast());
        assertFalse(home.isFinishing());
        home.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(home.isFinishing());
    }
}
