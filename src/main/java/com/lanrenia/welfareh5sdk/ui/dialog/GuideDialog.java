/*
 * Non-cancelable guide dialog. On creation it marks itself as shown in shared preferences and
 * loads the game guide image from the cached app info URL with Fresco. When the image arrives,
 * adjustSdv resizes the view to 75% of the screen width in portrait or 75% of the height in
 * landscape, keeping the aspect ratio. If loading fails, the packaged guide background is used at
 * an assumed 960 by 970 size. Tapping the image opens the center dialog at APIs.CENTER_URL on the
 * current activity and closes this one; the close button only closes.
 */
package com.lanrenia.welfareh5sdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.lanrenia.welfareh5sdk.R;
import com.lanrenia.welfareh5sdk.api.net.APIs;
import com.lanrenia.welfareh5sdk.helper.CacheHelper;
import com.lanrenia.welfareh5sdk.helper.DialogHelper;
import com.lanrenia.welfareh5sdk.utils.LogUtils;
import com.lanrenia.welfareh5sdk.utils.RUtil;
import com.lanrenia.welfareh5sdk.utils.SPUtil;
import com.lanrenia.welfareh5sdk.utils.Util;

public class GuideDialog extends Dialog {

    SimpleDraweeView jumpGuidence;
    ImageView closeBtn;

    public GuideDialog(Context context) {
        super(context, RUtil.style("SDK7477_Dialog"));
    }

    /**
     * The layout params are cast to LinearLayout.LayoutParams, so the view's parent must be a
     * LinearLayout. For example, in portrait on a 1080 px wide screen with a 960×970 image, the
     * width is 810 and the height is 970 / 960 × 810 = 818 px after truncation. In landscape on a
     * 1080 px tall screen, the height is 810 and the width is 960 / 970 × 810 = 801 px.
     */
    private void adjustSdv(SimpleDraweeView sdv, int width, int height) {
        LinearLayout.LayoutParams linearParam = (LinearLayout.LayoutParams) sdv.getLayoutParams();
        Display display = CacheHelper.getCache().getCurrentActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        boolean isPortrait = Util.isPortrait(CacheHelper.getCache().getCurrentActivity());

        if (isPortrait) {//竖屏
            LogUtils.i("Portrait" + "竖屏");

            float targetWidth = size.x * 0.75f;
            linearParam.width = (int) targetWidth;
            linearParam.height = (int) ((float) height / (float) width * targetWidth);

            sdv.setLayoutParams(linearParam);

        } else {//横屏
            LogUtils.i("Portrait" + "横屏");

            float targetHeight = size.y * 0.75f;
            linearParam.height = (int) targetHeight;
            linearParam.width = (int) ((float) width / (float) height * targetHeight);

            sdv.setLayoutParams(linearParam);
        }
    }

    private void loadGameLeadImg() {
        String game_lead_img = CacheHelper.getCache().getAppInfo().getGame_lead_img();
        // Autoplay lets animated images, such as a GIF at that URL, start as soon as they are set.
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true) // 自动播放动画
                .setControllerListener(new ControllerListener<ImageInfo>() {
                    @Override
                    public void onSubmit(String id, Object callerContext) {

                    }

                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                        // The view is resized only once the final image's real size is known.
                        if (imageInfo != null) {
                            int imageWidth = imageInfo.getWidth();
                            int imageHeight = imageInfo.getHeight();
                            // 调整图片宽高
                            adjustSdv(jumpGuidence, imageWidth, imageHeight);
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
                        // 加载失败时使用默认引导图
                        jumpGuidence.setBackgroundResource(R.drawable.sdk7477_bg_guide_page);
                        // These fixed numbers give the fallback background its aspect ratio for
                        // the same 75% sizing.
                        adjustSdv(jumpGuidence, 960, 970);

                    }

                    @Override
                    public void onRelease(String id) {

                    }
                })
                .setUri(Uri.parse(game_lead_img))
                .build();

        CacheHelper.getCache().getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });

        // Setting the controller starts the request, and the listener above reports its result.
        jumpGuidence.setController(controller);

    }

    /**
     * A view of the wrong type fails with ClassCastException at the caller's assignment.
     */
    protected <T extends View> T findViewByIdStr(String name) {
        return findViewById(RUtil.id(name));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(RUtil.layout("sdk7477_dialog_guide_page"));
        // The back key does not close it; only the two taps below do.
        setCancelable(false);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        // Saved as soon as the dialog is created, so the guide counts as shown even if it is
        // closed right away or the image fails.
        SPUtil.save(getContext(), "IS_SHOWED_GUIDE_PAGE", true);
        jumpGuidence = findViewByIdStr("jump_guidence_iv");

        jumpGuidence.setOnClickListener(v -> {

            // Click handlers run on the UI thread, so runOnUiThread runs this at once and the
            // center dialog is shown before this dialog dismisses.
            CacheHelper.getCache().getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DialogHelper.getInstance().showCenterDialog(CacheHelper.getCache().getCurrentActivity(), APIs.CENTER_URL);
                }
            });

            dismiss();
        });

        closeBtn = findViewByIdStr("btn_close");
        closeBtn.setOnClickListener(v -> {
            dismiss();
        });

        LogUtils.i("============loadGameLeadImg11111=======");
        // onCreate runs on the UI thread, so this calls loadGameLeadImg immediately, after
        // jumpGuidence has been found above.
        CacheHelper.getCache().getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadGameLeadImg();
            }
        });
    }

}
