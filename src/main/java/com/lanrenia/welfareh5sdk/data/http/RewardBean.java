package com.lanrenia.welfareh5sdk.data.http;

/**
 * 角色可领取的奖励
 */
public class RewardBean {
}
