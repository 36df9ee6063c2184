/*
 * Hosts the app's five main tabs as fragments in a pager, and the user moves between them with
 * five bottom text buttons instead of swiping. A button click sets the pager's current item, and
 * the pager's scroll callback then restyles the buttons so the selected tab's button is green with
 * a filled icon. Lifecycle hooks refresh fragment data: resuming reloads the home tab, and a new
 * intent returns to the home tab and reloads the finance, trade and personal tabs. A back press
 * shows a toast, and a second press within two seconds closes every activity.
 */
package com.meldano.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.meldano.R;
import com.meldano.activity.BaseActivity;
import com.meldano.adapter.FragmentAdapter;
import com.meldano.fragment.FinanceFragment;
import com.meldano.fragment.HomeFragment;
import com.meldano.fragment.MyFragment;
import com.meldano.fragment.ShopFragment;
import com.meldano.fragment.TradeFragment;
import com.meldano.util.ActivityUtils;
import com.meldano.view.NoScrollViewPager;

import java.util.ArrayList;

public class HomePageActivity extends BaseActivity {


    @BindView(R.id.btn_home)
    TextView btnHome;
    @BindView(R.id.btn_shop)
    TextView btnShop;
    @BindView(R.id.btn_trade)
    TextView btnTrade;
    @BindView(R.id.btn_finance)
    TextView btnFinance;
    @BindView(R.id.btn_my_content)
    TextView btnMyContent;
    @BindView(R.id.vpShow)
    NoScrollViewPager vpShow;
    /**
     * The fragment fields are assigned only in initViewPager. onNewIntent, onResume and onDestroy
     * call into them, so those methods depend on initView having run first.
     */
    private HomeFragment homeFragment;
    private ShopFragment shopFragment;
    private TradeFragment tradeFragment;
    private FinanceFragment financeFragment;
    private MyFragment myFragment;
    private ArrayList<Fragment> fragments;
    FragmentAdapter fragmentAdapter;


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Resets to the home tab, then reloads the personal, finance and trade fragments. Because
        // the scroll callback for page 0 also calls homeFragment.Request, the home tab can be
        // reloaded from there as well.
        vpShow.setCurrentItem(0);
        myFragment.SetInfo();
        financeFragment.Request();
        tradeFragment.Request();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the activity comes back to the front, so the home tab reloads even when
        // another tab is showing. While page 0 is selected, its scroll callback may trigger
        // another reload.
        homeFragment.Request();
    }


    @Override
    protected void initView() {
        initViewPager();
    }

    @Override
    protected int getLayoutId() {

        return R.layout.activity_homepage;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    /**
     * Button-to-page indices follow the order in which initViewPager adds the fragments: home 0,
     * shop 1, trade 2, finance 3, my 4. The branches in onPageScrolled use the same numbering, so
     * reordering one of these means changing all three.
     */
    @OnClick({R.id.btn_home, R.id.btn_shop, R.id.btn_trade, R.id.btn_finance, R.id.btn_my_content})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_home:
                vpShow.setCurrentItem(0);
                break;
            case R.id.btn_shop:
                vpShow.setCurrentItem(1);
                break;
            case R.id.btn_trade:
                vpShow.setCurrentItem(2);
                break;
            case R.id.btn_finance:
                vpShow.setCurrentItem(3);
                break;
            case R.id.btn_my_content:
                vpShow.setCurrentItem(4);
                break;
        }
    }

    /**
     * Time in milliseconds of the last back press that showed the exit toast. Because it starts at
     * 0, the first press is always outside the two-second window.
     */
    long firstTime = 0;

    private void initViewPager() {
        // Builds the five tab fragments once per activity instance and keeps direct references to
        // them, so lifecycle hooks can call their refresh methods without going through the
        // adapter.
        fragments = new ArrayList<Fragment>();
        homeFragment = new HomeFragment();
        shopFragment = new ShopFragment();
        tradeFragment = new TradeFragment();
        financeFragment = new FinanceFragment();
        myFragment = new MyFragment();
        fragments.add(homeFragment);
        fragments.add(shopFragment);
        fragments.add(tradeFragment);
        fragments.add(financeFragment);
        fragments.add(myFragment);

        fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(),
                fragments);
        vpShow.setAdapter(fragmentAdapter);
        vpShow.setNoScroll(true);
        // With five pages, any limit of four or more keeps every page. The pager therefore never
        // destroys a fragment for being far from the current page.
        vpShow.setOffscreenPageLimit(5);
        // Tab styling is driven from onPageScrolled, and onPageSelected is left empty. The styled
        // tab follows the selected page: a smooth jump between distant tabs first reports the pages
        // between them, and those are passed over.
        vpShow.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Example: a smooth jump from tab 0 to tab 3 reports positions 0, 1 and 2 while
                // the current item is already 3, so those callbacks return here. Only the callback
                // reporting 3 while the current item is 3 restyles the buttons.
                if (position != vpShow.getCurrentItem()) return;
                // Each branch paints exactly one button green with its filled icon and resets the
                // other four to gray with plain icons, so the result never depends on which tab
                // was shown before. A position outside 0 to 4 changes nothing.
                if (position == 0) {
                    btnHome.setTextColor(getResources().getColor(R.color.text_green));
                    btnHome.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.icon_home_fill), null, null);
                    btnShop.setTextColor(getResources().getColor(R.color.gray));
                    btnShop.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.icon_shopping), null, null);
                    btnTrade.setTextColor(getResources().getColor(R.color.gray));
                    btnTrade.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.icon_trading), null, null);
                    btnFinance.setTextColor(getResources().getColor(R.color.gray));
                    btnFinance.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.icon_finance), null, null);
                    btnMyContent.setTextColor(getResources().getColor(R.color.gray));
                    btnMyContent.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.icon_my), null, null);
                    // Only page 0 also reloads data, and it does so on every scroll callback that
                    // reports page 0 while it is the selected page.
                    homeFragment.Request();
                } else if (position == 1) {
                    btnHome.setTextColor(getResources().getColor(R.color.gray));
                    btnHome.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.icon_home), null, null);
                    btnShop.setTextColor(getResources().getColor(R.color.text_green));
                    btnShop.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.icon_shoppingl_fill), null, null);
                    btnTrade.setTextColor(getResources().getColor(R.color.gray));
                    btnTrade.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.icon_trading), null, null);
                    btnFinance.setTextColor(getResources().getColor(R.color.gray));
                    btnFinance.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.icon_finance), null, null);
                    btnMyContent.setTextColor(getResources().getColor(R.color.gray));
                    btnMyContent.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.icon_my), null, null);
                } else if (position == 2) {
                    btnHome.setTextColor(getResources().getColor(R.color.gray));
                    btnHome.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.icon_home), null, null);
                    btnShop.setTextColor(getResources().getColor(R.color.gray));
                    btnShop.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.icon_shopping), null, null);
                    btnTrade.setTextColor(getResources().getColor(R.color.text_green));
                    btnTrade.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.icon_trading_fill), null, null);
                    btnFinance.setTextColor(getResources().getColor(R.color.gray));
                    btnFinance.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.icon_finance), null, null);
                    btnMyContent.setTextColor(getResources().getColor(R.color.gray));
                    btnMyContent.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.icon_my), null, null);
                } else if (position == 3) {
                    btnHome.setTextColor(getResources().getColor(R.color.gray));
                    btnHome.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.icon_home), null, null);
                    btnShop.setTextColor(getResources().getColor(R.color.gray));
                    btnShop.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.icon_shopping), null, null);
                    btnTrade.setTextColor(getResources().getColor(R.color.gray));
                    btnTrade.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.icon_trading), null, null);
                    btnFinance.setTextColor(getResources().getColor(R.color.text_green));
                    btnFinance.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.icon_finance_fill), null, null);
                    btnMyContent.setTextColor(getResources().getColor(R.color.gray));
                    btnMyContent.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.icon_my), null, null);
                } else if (position == 4) {
                    btnHome.setTextColor(getResources().getColor(R.color.gray));
                    btnHome.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.icon_home), null, null);
                    btnShop.setTextColor(getResources().getColor(R.color.gray));
                    btnShop.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.icon_shopping), null, null);
                    btnTrade.setTextColor(getResources().getColor(R.color.gray));
                    btnTrade.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.icon_trading), null, null);
                    btnFinance.setTextColor(getResources().getColor(R.color.gray));
                    btnFinance.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.icon_finance), null, null);
                    btnMyContent.setTextColor(getResources().getColor(R.color.text_green));
                    btnMyContent.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.icon_my_fill), null, null);
                }

            }

            @Override
            public void onPageSelected(int position) {


            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        // 按下的如果是BACK
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Example: a press at 10,000 ms shows the toast and stores 10,000. A second press
                // at 11,500 ms differs by 1,500, which is not over 2,000, so all activities are
                // removed. Had it come at 12,500 ms, the toast would show again and the window
                // would restart from that time. A gap of exactly 2,000 ms counts as a second
                // press.
                long secondTime = System.currentTimeMillis();
                if (secondTime - firstTime > 2000) { // 如果两次按键时间间隔大于2秒，则不退出
                    Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                    firstTime = secondTime;// 更新firstTime
                    return true;
                } else { // 两次按键不超过2秒时，退出应用
                    // This branch does not return true, so the key-up still goes on to
                    // super.onKeyUp after the activities are removed.
                    ActivityUtils.removeAllActivity();
                }
                break;

            default:
                break;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The trade fragment is stopped before the superclass teardown. Like the other fragment
        // calls, this needs initViewPager to have run.
        tradeFragment.stop();
        super.onDestroy();
    }
}
