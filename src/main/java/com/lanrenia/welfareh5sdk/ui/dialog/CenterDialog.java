/*
 * Full-screen dialog that shows a web page above a navigation bar built from the cached home
 * info's bottom entries. Tapping an entry loads its H5 URL into the web view inherited from
 * WebDialog and moves the highlight to that entry. initView overrides a WebDialog hook: it finds
 * the views and builds the bar, and in landscape it narrows the container for order pages.
 * toRawPage can put a native view over the web container, and toWebPage reloads the page and
 * brings it back. show pauses the float helper; dismiss resumes it and clears the cached current
 * dialog.
 */
package com.lanrenia.welfareh5sdk.ui.dialog;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrenia.welfareh5sdk.data.GameRoleInfo;
import com.lanrenia.welfareh5sdk.data.HomeInfoBean;
import com.lanrenia.welfareh5sdk.data.OrderInfo;
import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.helper.FloatHelper;
import com.lanrenia.welfareh5sdk.utils.LogUtils;
import com.lanrenia.welfareh5sdk.utils.RUtil;
import com.lanrenia.welfareh5sdk.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class CenterDialog extends WebDialog implements View.OnClickListener {

    private LinearLayout bottomLl;
    private List<HomeInfoBean.InfoBean> bottomInfo;
    private List<View> bottomItemViews;
    /**
     * -1 means no entry is selected yet, and setBottomItemState does nothing in that case.
     * initBottomView sets it to 0.
     */
    private int bottomSelectedIndex = -1;

    private FrameLayout outerContainer;
    private RelativeLayout lineLayout;
    private FrameLayout emptyLayout;
    /**
     * True while a native view from toRawPage hides the web container.
     */
    private Boolean isRawPage = false;

    /**
     * Set in initView from Util.isPortrait. In portrait the bar items share the width; in
     * landscape they share the height and the selected item shows its side marker.
     */
    boolean isPortrait;//是否竖屏

    /**
     * The tag holds the item's index in bottomInfo, set in initBottomView. If a raw page is
     * showing, it first returns to the web container. It then loads the entry's URL and moves the
     * highlight. Tapping the entry that is already selected still reloads its URL, because only
     * setBottomSelected returns early.
     */
    private final View.OnClickListener bottomItemClickListener = v -> {
        if (v.getTag() != null && v.getTag() instanceof Integer) {
            int index = (int) v.getTag();

            if (isRawPage) {
                toWebPage();
            }

            loadUrl(bottomInfo.get(index).getH5_url());

            setBottomSelected(index);
            LogUtils.e("bottomItemClickListener index = " + index);
        }
    };

    private Activity mActivity;

    public CenterDialog(final Activity context, final int themeResId) {
        super(context, themeResId);
        mActivity = context;
        // Read at construction so the list is ready when initView calls initBottomView.
        bottomInfo = CacheHelper.getCache().getHomeInfoBean().getBottom();
    }

    public CenterDialog(Activity context, String url) {
        // An empty url is replaced in initBottomView by the first bottom item's URL.
        this(context, RUtil.style("sdk7477_content_dialog"));
        mActivity = context;
        mHomeUrl = url;
    }


    /**
     * 初始化 dialog
     */
    public CenterDialog(Activity context, String url, OrderInfo orderInfo, GameRoleInfo gameRoleInfo) {
        this(context, RUtil.style("sdk7477_content_dialog"));
        mHomeUrl = url;
        mGameRoleInfo = gameRoleInfo;
        mOrderInfo = orderInfo;
        mActivity = context;
    }

    /**
     * 初始化导航栏
     */
    private void initBottomView() {
        // With no configured entries, a single default entry is added. It uses packaged drawables
        // by name, so the bar and the home URL are never empty.
        if (bottomInfo.isEmpty()) {
            HomeInfoBean.InfoBean bean = new HomeInfoBean.InfoBean();
            bean.setDefault(true);
            bean.setH5_url("https://ss.portal.example/h5sdk-2023/#/userexamine");
            bean.setIcon("sdk7477_home_default_btn");
            bean.setChosen_icon("sdk7477_home_default_selected_btn");
            bean.setZone_name("账户");
            bottomInfo.add(bean);
        }

        bottomItemViews = new ArrayList<>();

        Display display = CacheHelper.getCache().getCurrentActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // The reduced height is only used to size items in landscape, where items stack
        // vertically.
        int displayHeight = size.y - Util.Dp2Px(CacheHelper.getCache().getCurrentActivity(), 20);//竖屏减高度避免ui沉浸的位置
        int displayWidth = size.x;

        // Up to five entries split the axis evenly; for example, a 1080 px wide screen with 4
        // entries gives 270 px each. With more than five, each gets 93% of a fifth: 1080 / 5 = 216
        // (integer division comes first), and 216 × 0.93 gives 200 px.
        int innerDefaultW = bottomInfo.size() > 5 ? (int) (displayWidth / 5 * 0.93f) : displayWidth / bottomInfo.size();
        int innerDefaultH = bottomInfo.size() > 5 ? (int) (displayHeight / 5 * 0.93f) : displayHeight / bottomInfo.size();

        for (int i = 0; i < bottomInfo.size(); i++) {
            View itemView = View.inflate(getContext(), RUtil.layout("sdk7477_dialog_center_bottom_item"), null);
            itemView.setOnClickListener(bottomItemClickListener);
            itemView.setTag(i);

            FrameLayout frameLayout = itemView.findViewById(RUtil.id("sdk7477_center_bottom_item_fl"));
            ViewGroup.LayoutParams frameLayoutParams = frameLayout.getLayoutParams();

            // Each item gets weight 1 along the bar. Only the inner frame's dimension along that
            // axis is fixed, to the size computed above.
            if (isPortrait) {//竖屏
                itemView.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
                frameLayoutParams.width = innerDefaultW;
            } else {//横屏
                itemView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
                frameLayoutParams.height = innerDefaultH;
            }
            frameLayout.setLayoutParams(frameLayoutParams);

            HomeInfoBean.InfoBean infoBean = bottomInfo.get(i);

            ImageView icon = itemView.findViewById(RUtil.id("sdk7477_center_bottom_item_ic_iv"));
            TextView title = itemView.findViewById(RUtil.id("sdk7477_center_bottom_item_title_tv"));
            ImageView selectedIcon = itemView.findViewById(RUtil.id("sdk7477_selected_icon_iv"));

            title.setText(infoBean.getZone_name());

            // The first item starts selected.
            if (i == 0) {//默认选择第一项
                //icon 选中
                bottomSelectedIndex = 0;
                // Default entries use drawables by name. Other entries use bitmaps from the
                // cache's home bottom bitmap list, which is indexed like bottomInfo.
                if (infoBean.isDefault()) {//空白积分，设置默认icon
                    icon.setImageResource(RUtil.drawable(infoBean.getChosen_icon()));
                } else {
                    icon.setImageBitmap(CacheHelper.getCache().getHomeBottomBitmapList().get(0).chosenIcon);
                }

                // Only item 0 gets the dark title color here. The other titles keep the layout's
                // color until setBottomItemState sets grey for them.
                title.setTextColor(Color.parseColor("#333333"));

                if (!isPortrait) {
                    selectedIcon.setVisibility(View.VISIBLE);
                }

            } else {
                if (infoBean.isDefault()) {//空白积分，设置默认icon
                    icon.setImageResource(RUtil.drawable(infoBean.getIcon()));
                } else {
                    // Entries past the end of the bitmap list reuse the first bitmap; for example,
                    // index 3 with a two-bitmap list shows bitmap 0's icon.
                    if (i >= CacheHelper.getCache().getHomeBottomBitmapList().size()) {
                        icon.setImageBitmap(CacheHelper.getCache().getHomeBottomBitmapList().get(0).icon);
                    } else {
                        icon.setImageBitmap(CacheHelper.getCache().getHomeBottomBitmapList().get(i).icon);
                    }
                }
            }

            bottomItemViews.add(itemView);
            // Views are added in loop order, so an index in bottomItemViews matches the tag and
            // the index in bottomInfo.
            bottomLl.addView(itemView);
        }

        // After the default entry above, the list is never empty, so without a URL passed in the
        // home page is the first bar entry's URL.
        if (!bottomInfo.isEmpty() && TextUtils.isEmpty(mHomeUrl))
            mHomeUrl = bottomInfo.get(0).getH5_url();
    }

    /**
     * Makes the window fill the screen with a transparent background, so only the layout's own
     * areas are visible. It returns early if the dialog has no window.
     */
    private void initDialog() {
        if (getWindow() == null) {
            LogUtils.e("getWindow() == null");
            return;
        }

        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void loadUrl(String url) {
        mWebView.loadUrl(url);
        needClearHistory = true;
    }

    /**
     * 设置bottom的选择状态选中
     *
     * @param isChosen 是否选中
     */
    private void setBottomItemState(Boolean isChosen) {
        // Before any entry is selected there is nothing to restyle.
        if (bottomSelectedIndex == -1) return;
        // As in initBottomView, items past the end of the bitmap list use the first bitmap.
        int bitmapIndex = bottomSelectedIndex < CacheHelper.getCache().getHomeBottomBitmapList().size() ? bottomSelectedIndex : 0;
        View view = bottomItemViews.get(bottomSelectedIndex);
        ImageView icon = view.findViewById(RUtil.id("sdk7477_center_bottom_item_ic_iv"));
        TextView title = view.findViewById(RUtil.id("sdk7477_center_bottom_item_title_tv"));
        ImageView selectedIcon = view.findViewById(RUtil.id("sdk7477_selected_icon_iv"));
        // Chosen means the chosen icon, a dark title and, in landscape only, the side marker.
        // Unchosen means the normal icon, a grey title and a hidden marker; INVISIBLE keeps the
        // marker's space, so the layout does not shift.
        if (isChosen) {
            //icon 选中
            if (bottomInfo.get(bottomSelectedIndex).isDefault()) {//空白积分，设置默认icon
                icon.setImageResource(RUtil.drawable(bottomInfo.get(bottomSelectedIndex).getChosen_icon()));
            } else {
                icon.setImageBitmap(CacheHelper.getCache().getHomeBottomBitmapList().get(bitmapIndex).chosenIcon);
            }

            title.setTextColor(Color.parseColor("#333333"));
            if (!isPortrait) {//横屏状态下
                selectedIcon.setVisibility(View.VISIBLE);
            }

        } else {
            if (bottomInfo.get(bottomSelectedIndex).isDefault()) {//空白积分，设置默认icon
                icon.setImageResource(RUtil.drawable(bottomInfo.get(bottomSelectedIndex).getIcon()));
            } else {
                icon.setImageBitmap(CacheHelper.getCache().getHomeBottomBitmapList().get(bitmapIndex).icon);
            }

            title.setTextColor(Color.parseColor("#999999"));
            selectedIcon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 设置底部导航被选中
     *
     * @param index 选中的下标
     */
    private void setBottomSelected(int index) {
        // Switching from 0 to 2: item 0 is restyled as unchosen while bottomSelectedIndex still
        // holds 0, then the field becomes 2 and item 2 is restyled as chosen. The order matters
        // because setBottomItemState reads the field rather than taking an index.
        if (bottomSelectedIndex == index) {//被选中的项，就是选中的项，直接return
            return;
        }
        setBottomItemState(false);

        bottomSelectedIndex = index;
        setBottomItemState(true);
    }

    private void setOnClickListener(View v) {
        if (v != null) {
            v.setOnClickListener(this);
        }

    }

    @Override
    public void dismiss() {
        super.dismiss();
        // This undoes the pause set in show, and clearing the cache entry drops the reference to
        // this dialog.
        FloatHelper.getInstance().setPaused(false);
        CacheHelper.getCache().setCurrentCenterDialog(null);
    }

    @Override
    protected void initView() {
        // Must be set before initBottomView, which reads it for the layout and the marker.
        isPortrait = Util.isPortrait(mActivity);
        mContainer = findViewById(RUtil.id("container"));
        raw = findViewById(RUtil.id("raw_page"));

        emptyLayout = findViewById(RUtil.id("fold"));
        lineLayout = findViewById(RUtil.id("fold_up"));
        outerContainer = findViewById(RUtil.id("root"));

        bottomLl = findViewById(RUtil.id("sdk7477_canter_bottom_list_ll"));
        // Needs bottomLl and isPortrait set above. It also fills mHomeUrl when that is empty,
        // which the order-page check below relies on.
        initBottomView();

        // Clicks on these three views go to onClick, where only fold_up dismisses. Taps on the
        // others are absorbed with no effect.
        setOnClickListener(mLayout);
        setOnClickListener(emptyLayout);
        setOnClickListener(lineLayout);

        // Uses the activity's configuration rather than isPortrait; portrait keeps the container
        // size from the layout.
        if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {//竖屏
            return;
        }

        // Order pages in landscape get a container 3/7 of the display width. For example, 2400 px
        // wide gives 2400 / 7 = 342, and 342 × 3 = 1026 px.
        if (mHomeUrl.contains("h5/order")) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mContainer.getLayoutParams();
            params.width = mActivity.getWindowManager().getDefaultDisplay().getWidth() / 7 * 3;
            mContainer.setLayoutParams(params);
        }

    }

    @Override
    public void onBackPressed() {
        // Back steps through the web view's history first, and closes the dialog only when there
        // is no page to go back to.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == RUtil.id("fold_up")) {
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, since window features can't be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The content is set before super.onCreate, so any view lookups made from there have a
        // layout to search.
        mLayout = View.inflate(mActivity, RUtil.layout("sdk7477_dialog_center"), null);
        setContentView(mLayout);

        super.onCreate(savedInstanceState);
        // A touch outside the dialog cancels it.
        setCanceledOnTouchOutside(true);
        initDialog();
    }

    @Override
    public void show() {
        super.show();
        FloatHelper.getInstance().setPaused(true);
    }

    @Override
    public void toRawPage(View view) {
        // Clears any earlier native view, so only one raw page is shown at a time.
        raw.removeAllViews();
        raw.addView(view);

        raw.setVisibility(View.VISIBLE);
        mContainer.setVisibility(View.GONE);

        isRawPage = true;
    }

    @Override
    public void toWebPage() {
        // Reloads the current page when returning from a raw page.
        mWebView.reload();

        raw.setVisibility(View.GONE);
        mContainer.setVisibility(View.VISIBLE);

        isRawPage = false;
    }
}
