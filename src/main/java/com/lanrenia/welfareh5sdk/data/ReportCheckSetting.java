/*
 * Names of events that need a server check first. The list starts empty, so no event needs a check
 * by default.
 */
package com.lanrenia.welfareh5sdk.data;

import java.util.ArrayList;
import java.util.List;

/**
 * 渠道上报前需要向服务器确认的事件：pay、register、active
 */
public class ReportCheckSetting {
    public List<String> needCheckEvent = new ArrayList<>();
}
