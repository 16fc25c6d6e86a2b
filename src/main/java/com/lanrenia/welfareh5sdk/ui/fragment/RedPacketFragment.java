/*
 * Shows a one-time full-screen red packet after policy consent and ends the consent flow when the
 * user taps it. initView first records in preferences that the packet was shown, sends a minTask
 * request whose result is not used, binds the background and close views to onClick, and loads the
 * background image. Fresco loads the image from the game login loading URL in the cached app info.
 * When it arrives the view is resized to its aspect ratio; on failure a bundled drawable is shown,
 * sized as 960x970. A click on either view finishes the host activity and calls the policy
 * listener's onAgree.
 */
package com.lanrenia.welfareh5sdk.ui.fragment;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Display;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.lanrenia.welfareh5sdk.R;
import com.lanrenia.welfareh5sdk.data.MinTaskBean;
import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.listener.YXNotifier;
import com.lanrenia.welfareh5sdk.net.WelfareController;
import com.lanrenia.welfareh5sdk.ui.activity.BaseFragmentActivity;
import com.lanrenia.welfareh5sdk.utils.RUtil;
import com.lanrenia.welfareh5sdk.utils.SPUtil;
import com.lanrenia.welfareh5sdk.utils.Util;

public class RedPacketFragment extends BaseFragment
        implements View.OnClickListener {


    private SimpleDraweeView red_packet_bg;
    private final int countDown = 5;
    private int hour = 0;
    private int minute = 5;
    private int second = 0;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public RedPacketFragment() {

    }

    //调整sdv大小
    private void adjustSdv(SimpleDraweeView sdv, int imgWidth, int imgHeight) {
        // Sizes the image view to 75% of the screen width (portrait) or height (landscape) and
        // keeps the image's aspect ratio. Example: portrait width 1080 with a 960x970 image gives
        // width 810 and height 810*970/960 = 818. Both image sizes must be non-zero.
        // The cast needs the view's parent to be a LinearLayout; any other parent throws
        // ClassCastException.
        LinearLayout.LayoutParams par = (LinearLayout.LayoutParams) sdv.getLayoutParams();
        // Screen size comes from the cached current activity, not from this fragment's own
        // activity.
        Activity activity = CacheHelper.getCache().getCurrentActivity();
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);

        //横竖屏判断
        if (Util.isPortrait(CacheHelper.getCache().getCurrentActivity())) {
            //竖屏
            float width = point.x * 0.75f;
            par.width = (int) width;
            // The float cast avoids integer division: for a 960x970 image, 970/960 in int math
            // would give 1 instead of about 1.01.
            float scale = ((float) imgHeight / imgWidth);
            par.height = (int) (width * scale);
            sdv.setLayoutParams(par);
        } else {
            //横屏
            float height = point.y * 0.75f;
            par.height = (int) height;
            // Landscape mirrors the portrait case on height: a screen height of 1080 gives 810,
            // and a 960x970 image then gives width 810*960/970 = 801.
            float scale = ((float) imgWidth / imgHeight);
            par.width = (int) (height * scale);
            sdv.setLayoutParams(par);
        }
    }

    public static BaseFragment createFragment() {
        return new RedPacketFragment();
    }

    /**
     * Pads single-digit values to two characters: 7 gives "07" and 12 stays "12"; a negative value
     * such as -5 already has two characters and is returned unchanged.
     */
    private String getTimeText(int time) {
        if (String.valueOf(time).length() == 1) {
            return "0" + time;
        } else {
            return String.valueOf(time);
        }
    }

    private void loadLoginLoadingImg() {
        String loadingImgUrl = CacheHelper.getCache().getAppInfo().getGame_login_loading_img();
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true)
                .setControllerListener(new ControllerListener<ImageInfo>() {
                    @Override
                    public void onSubmit(String id, Object callerContext) {

                    }

                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                        // Resizes only when Fresco reports image info; otherwise the view keeps
                        // its layout size.
                        if (imageInfo != null) {
                            adjustSdv(red_packet_bg, imageInfo.getWidth(), imageInfo.getHeight());
                        }
                    }

                    @Override
                    public void onIntermediateImageSet(String id, ImageInfo imageInfo) {

                    }

                    @Override
                    public void onIntermediateImageFailed(String id, Throwable throwable) {

                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        // On load failure the bundled background is shown, and the view is sized
                        // as if the image were 960x970 so the fallback still gets a fixed ratio.
                        red_packet_bg.setBackgroundResource(R.drawable.sdk7477_bg_red_packet);
                        adjustSdv(red_packet_bg, 960, 970);
                    }

                    @Override
                    public void onRelease(String id) {

                    }
                })
                .setUri(Uri.parse(loadingImgUrl))
                .build();
        // Setting the controller starts the load; the listener above reacts once the final image
        // or a failure comes back.
        red_packet_bg.setController(controller);
    }

    @Override
    protected String getLayoutId() {
        return "sdk7477_dialog_red_packet";
    }

    @Override
    protected void initData() {
        if (requireActivity() instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) requireActivity()).isInterceptDown = true;//拦截触摸事件
        }
    }

    @Override
    protected void initView() {
        // Saved as soon as the view is built, before any tap, so leaving this screen without
        // tapping still counts as shown for PolicyFragment's check.
        SPUtil.save(requireContext(), "SP_IS_SHOW_RED_PACKET", true);

        controller.minTask(requireContext(), new WelfareController.ResultCallback<MinTaskBean>() {
            @Override
            public void onSuccess(MinTaskBean minTaskBean) {

            }

            @Override
            public void onFailed(int code, String msg) {

            }
        });

        red_packet_bg = findViewById(RUtil.id("red_packet_bg"));
        findViewById(RUtil.id("red_packet_bg")).setOnClickListener(this);
        findViewById(RUtil.id("red_packet_close")).setOnClickListener(this);

        // runOnUiThread runs the load at once when already on the UI thread and posts it
        // otherwise; it must follow the findViewById above, because loadLoginLoadingImg and its
        // listener use red_packet_bg.
        requireActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadLoginLoadingImg();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The background and the close view both use this handler with no id check, so either tap
        // ends the screen the same way; this is where the red packet path reports consent.
        requireActivity().finish();
        YXNotifier.getInstance().getPolicyListener().onAgree();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
