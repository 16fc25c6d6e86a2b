/*
 * Personal-centre navigation, split into three lists (nav, top and bottom) of InfoBean entries.
 * Each list starts empty rather than null. The getters return the lists themselves, not copies, so
 * changes made by callers land in this object.
 */
package com.lanrenia.welfareh5sdk.data;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心的导航信息
 */
public class HomeInfoBean {
    private List<InfoBean> nav = new ArrayList<>();
    private List<InfoBean> top = new ArrayList<>();
    private List<InfoBean> bottom = new ArrayList<>();

    public List<InfoBean> getNav() {
        return nav;
    }

    public List<InfoBean> getTop() {
        return top;
    }

    public List<InfoBean> getBottom() {
        return bottom;
    }

    /**
     * One navigation entry: page URL, normal and chosen icon, zone name and a default flag. Every
     * field has a setter, so local default entries can be built in code next to server ones.
     */
    public static class InfoBean {
        private String h5_url;
        private String icon;
        private String chosen_icon;
        private String zone_name;
        /**
         * 本地默认项，icon 为资源名
         */
        private boolean isDefault;

        public String getH5_url() {
            return h5_url;
        }

        public void setH5_url(String h5_url) {
            this.h5_url = h5_url;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getChosen_icon() {
            return chosen_icon;
        }

        public void setChosen_icon(String chosen_icon) {
            this.chosen_icon = chosen_icon;
        }

        public String getZone_name() {
            return zone_name;
        }

        public void setZone_name(String zone_name) {
            this.zone_name = zone_name;
        }

        public boolean isDefault() {
            return isDefault;
        }

        public void setDefault(boolean isDefault) {
            this.isDefault = isDefault;
        }
    }
}
