package com.lanrenia.welfareh5sdk.data;

/**
 * 红包小任务
 */
public class MinTaskBean {
}
