// Stands in for the Umeng one-click sign-in service's auth page config (UMAuthUIConfig).
// No auth page is drawn here, so the builder takes the settings and keeps none.
package com.umeng.umverify.view;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * The chained calls compile, but create returns a config that holds none of the values set,
 * whereas the service's builder keeps each value for the auth page it draws.
 */
public class UMAuthUIConfig {

    public static class Builder {
        public Builder setScreenOrientation(int v) { return this; }
        public Builder setAppPrivacyOne(String name, String url) { return this; }
        public Builder setVendorPrivacyPrefix(String v) { return this; }
        public Builder setVendorPrivacySuffix(String v) { return this; }
        public Builder setNavTextColor(int v) { return this; }
        public Builder setNavText(String v) { return this; }
        public Builder setLogoOffsetY(int v) { return this; }
        public Builder setLogoImgPath(String v) { return this; }
        public Builder setLogoHeight(int v) { return this; }
        public Builder setLogoWidth(int v) { return this; }
        public Builder setLogoScaleType(ImageView.ScaleType v) { return this; }
        public Builder setNumFieldOffsetY(int v) { return this; }
        public Builder setNumberSize(int v) { return this; }
        public Builder setNumberColor(int v) { return this; }
        public Builder setSloganOffsetY(int v) { return this; }
        public Builder setSloganTextSize(int v) { return this; }
        public Builder setLogBtnOffsetY(int v) { return this; }
        public Builder setLogBtnHeight(int v) { return this; }
        public Builder setLogBtnWidth(int v) { return this; }
        public Builder setLogBtnText(String v) { return this; }
        public Builder setLogBtnBackgroundPath(String v) { return this; }
        public Builder setSwitchOffsetY(int v) { return this; }
        public Builder setSwitchAccText(String v) { return this; }
        public Builder setPrivacyOffsetY(int v) { return this; }
        public Builder setSwitchAccTextColor(int v) { return this; }
        public Builder setDialogHeight(int v) { return this; }
        public Builder setDialogWidth(int v) { return this; }
        public Builder setPrivacyBefore(String v) { return this; }
        public Builder setAppPrivacyColor(int base, int color) { return this; }
        public Builder setUncheckedImgPath(String v) { return this; }
        public Builder setCheckedImgPath(String v) { return this; }
        public Builder setNavReturnImgPath(String v) { return this; }
        public Builder setPageBackgroundDrawable(Drawable v) { return this; }

        public UMAuthUIConfig create() {
            return new UMAuthUIConfig();
        }
    }
}
