/*
 * Carries the data for one password-check step (check-next marker, phone, prefix, question, step
 * and user id) as plain getters and setters with no checks. The String fields start as null and
 * uid starts at 0.
 */
package com.lanrenia.welfareh5sdk.data.pwd;

public class CheckPwdBean {
    private String checkNext;
    private String phone;
    private String prefix;
    private String question;
    private String step;
    /**
     * A primitive int, so an unset uid reads as 0, not null, unlike the String uid in
     * UpdateCoinPwdBean.
     */
    private int uid;

    public String getCheckNext() {
        return this.checkNext;
    }

    public String getPhone() {
        return this.phone;
    }

    public String getPrefix() {
        return this.prefix;
    }

    public String getQuestion() {
        return this.question;
    }

    public String getStep() {
        return this.step;
    }

    public int getUid() {
        return this.uid;
    }

    public void setCheckNext(String checkNext) {
        this.checkNext = checkNext;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setStep(String step) {
        this.step = step;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }
}
