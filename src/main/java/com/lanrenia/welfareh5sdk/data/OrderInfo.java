/*
 * Mutable order the game builds for a payment: its own order id, product details, a whole-yuan
 * amount, and optional pass-through and currency fields. productDesc and currencyCode have setters
 * but no getters, and payChannel has a getter but no setter. getReportAmount falls back to amount
 * when no report amount has been set.
 */
package com.lanrenia.welfareh5sdk.data;

/**
 * 游戏方的订单信息
 */
public class OrderInfo {
    /**
     * 游戏方订单号
     */
    private String cPOrderID;
    /**
     * 平台订单号
     */
    private String sPOrderID;
    private String productID;
    private String productName;
    private String productDesc;
    /**
     * 金额，单位元
     */
    private int amount;
    /**
     * 上报给渠道的金额，未设置时同 amount
     */
    private Double reportAmount;
    /**
     * 透传参数
     */
    private String extrasParams;
    private String payChannel;
    private String currencyCode;

    public String getcPOrderID() {
        return cPOrderID;
    }

    public void setcPOrderID(String cPOrderID) {
        this.cPOrderID = cPOrderID;
    }

    public String getsPOrderID() {
        return sPOrderID;
    }

    public void setsPOrderID(String sPOrderID) {
        this.sPOrderID = sPOrderID;
    }

    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    /**
     * The boxed Double lets null mean "not set". With amount 6 and no setReportAmount call, this
     * returns 6.0; after setReportAmount(4.8) it returns 4.8.
     */
    public double getReportAmount() {
        return reportAmount == null ? amount : reportAmount;
    }

    /**
     * Takes a primitive, so once a value is set, this class cannot clear it back to null.
     */
    public void setReportAmount(double reportAmount) {
        this.reportAmount = reportAmount;
    }

    public String getExtrasParams() {
        return extrasParams;
    }

    public void setExtrasParams(String extrasParams) {
        this.extrasParams = extrasParams;
    }

    public String getPayChannel() {
        return payChannel;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    /**
     * Prints the effective report amount through getReportAmount, not the raw field, so an unset
     * value shows the amount, for example reportAmount=6.0.
     */
    @Override
    public String toString() {
        return "OrderInfo{" +
                "cPOrderID='" + cPOrderID + '\'' +
                ", sPOrderID='" + sPOrderID + '\'' +
                ", productID='" + productID + '\'' +
                ", productName='" + productName + '\'' +
                ", productDesc='" + productDesc + '\'' +
                ", amount=" + amount +
                ", reportAmount=" + getReportAmount() +
                ", extrasParams='" + extrasParams + '\'' +
                ", payChannel='" + payChannel + '\'' +
                ", currencyCode='" + currencyCode + '\'' +
                '}';
    }
}
