/*
 * Holds the next-check marker and user id for a password change; both start as null.
 */
package com.lanrenia.welfareh5sdk.data.pwd;

/**
 * 修改密码
 */
public class UpdateCoinPwdBean {

	private String checkNext;
	/**
	 * Kept as a String here, while CheckPwdBean stores uid as an int.
	 */
	private String uid;

	public String getCheckNext() {
		return checkNext;
	}

	public String getUid() {
		return uid;
	}

	public void setCheckNext(String checkNext) {
		this.checkNext = checkNext;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}
