/*
 * A single public level field, which is 0 until set.
 */
package com.lanrenia.welfareh5sdk.data;

/**
 * 已领取红包的角色等级
 */
public class UserLevelBean {
    public int level;
}
