/*
 * Mutable role record that the game fills in and hands to the SDK for role reports and payments,
 * as the example game does. Every field has a getter and a setter, and nothing is validated:
 * levels are plain ints, times and the report level are strings, and unset strings stay null.
 * toString lists every field for logging.
 */
package com.lanrenia.welfareh5sdk.data;

/**
 * 游戏角色信息，由游戏方上报
 */
public class GameRoleInfo {
    private String serverID;
    private String serverName;
    private String gameRoleID;
    private String gameRoleName;
    /**
     * The current level as an int, kept apart from the string reportLevel.
     */
    private int gameRoleLevel;
    private int vipLevel;
    /**
     * 创角时间、开服时间，13位毫秒时间戳
     */
    private String createRoleTime;
    /**
     * Like createRoleTime, this is a string, not a long, so no range is checked. The example game
     * passes String.valueOf(System.currentTimeMillis()).
     */
    private String serverStartTime;
    /**
     * 上报时机 1-进入游戏 2-创建角色 3-角色升级
     */
    private int currentFlag;
    /**
     * 本次上报的等级
     */
    private String reportLevel;

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getGameRoleID() {
        return gameRoleID;
    }

    public void setGameRoleID(String gameRoleID) {
        this.gameRoleID = gameRoleID;
    }

    public String getGameRoleName() {
        return gameRoleName;
    }

    public void setGameRoleName(String gameRoleName) {
        this.gameRoleName = gameRoleName;
    }

    public int getGameRoleLevel() {
        return gameRoleLevel;
    }

    public void setGameRoleLevel(int gameRoleLevel) {
        this.gameRoleLevel = gameRoleLevel;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getCreateRoleTime() {
        return createRoleTime;
    }

    public void setCreateRoleTime(String createRoleTime) {
        this.createRoleTime = createRoleTime;
    }

    public String getServerStartTime() {
        return serverStartTime;
    }

    public void setServerStartTime(String serverStartTime) {
        this.serverStartTime = serverStartTime;
    }

    public int getCurrentFlag() {
        return currentFlag;
    }

    /**
     * The value stays 0 until the game sets it, and 0 is none of the listed timings 1 to 3.
     */
    public void setCurrentFlag(int currentFlag) {
        this.currentFlag = currentFlag;
    }

    public String getReportLevel() {
        return reportLevel;
    }

    public void setReportLevel(String reportLevel) {
        this.reportLevel = reportLevel;
    }

    /**
     * String fields print inside single quotes, so a null one prints as 'null'. Int fields print
     * bare, for example gameRoleLevel=10.
     */
    @Override
    public String toString() {
        return "GameRoleInfo{" +
                "serverID='" + serverID + '\'' +
                ", serverName='" + serverName + '\'' +
                ", gameRoleID='" + gameRoleID + '\'' +
                ", gameRoleName='" + gameRoleName + '\'' +
                ", gameRoleLevel=" + gameRoleLevel +
                ", vipLevel=" + vipLevel +
                ", createRoleTime='" + createRoleTime + '\'' +
                ", serverStartTime='" + serverStartTime + '\'' +
                ", currentFlag=" + currentFlag +
                ", reportLevel='" + reportLevel + '\'' +
                '}';
    }
}
