/*
 * Server verdict on one report. report and pay_money are both strings and need parsing before any
 * numeric use.
 */
package com.lanrenia.welfareh5sdk.data;

/**
 * 上报确认结果：report 为 "0" 时只上报 CPS
 */
public class ReportJudgeBean {
    public String report;
    public ReportData reportData;

    public static class ReportData {
        /**
         * 上报给渠道的金额
         */
        public String pay_money;
    }
}
