package com.qf.rescue;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.qf.rescue.ui.activity.MainActivity;
import com.qf.rescue.weight.MyViewPager;

import org.junit.Test;

/** Job 8: the bottom bar switches the five pages and highlights the tapped tab. */
public class MainTabsTest extends AppTest {

    private static final int[] TABS = {R.id.layout_main, R.id.layout_message, R.id.layout_spread,
            R.id.layout_reward, R.id.layout_mine};
    private static final int[] LABELS = {R.id.tv_main, R.id.tv_message, R.id.tv_spread, R.id.tv_reward,
            R.id.tv_mine};

    @Test
    public void tabsSwitchPagesAndHighlightTheTappedOne() throws Exception {
        int id = loginNewUser("13800000008").getData().getUser().getId();
        MainActivity main = launch(MainActivity.class);
        assertEquals(String.valueOf(id),
                main.getSharedPreferences("jpush", 0).getString("alias", null));
        assertHighlighted(main, 0);

        for (int tab : new int[]{1, 2, 3, 4, 0}) {
            click(main, TABS[tab]);
            assertHighlighted(main, tab);
        }
    }

    private static void assertHighlighted(MainActivity main, int tab) {
        assertEquals(tab, ((MyViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
        int pre = main.getResources().getColor(R.color.tab_pre);
        for (int i = 0; i < LABELS.length; i++) {
            int color = ((TextView) main.findViewById(LABELS[i])).getCurrentTextColor();
            assertEquals("tab " + i + " with tab " + tab + " tapped", i == tab, color == pre);
        }
    }
}
