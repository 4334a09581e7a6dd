/*
 * Plain holder for a game role's server, role, VIP, balance, party, profession, gender, power and
 * friend-list values. Every field is a String starting as "", so a getter returns null only after
 * a setter stores null. No setter checks its value; checks such as the numeric level rule happen
 * in readers like CheckGameRoleInfo.
 */
package com.velvavo.entity;

/** 游戏角色信息 */
public class GameRoleInfo {
    private String serverID = "", serverName = "", gameRoleName = "", gameRoleID = "", vipLevel = "", gameBalance = "", partyName = "", roleCreateTime = "", partyId = "", gameRoleGender = "", gameRolePower = "", partyRoleId = "", partyRoleName = "", professionId = "", profession = "", friendlist = "", gameRoleLevel = "";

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

    public String getGameRoleName() {
        return gameRoleName;
    }

    public void setGameRoleName(String gameRoleName) {
        this.gameRoleName = gameRoleName;
    }

    public String getGameRoleID() {
        return gameRoleID;
    }

    public void setGameRoleID(String gameRoleID) {
        this.gameRoleID = gameRoleID;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getGameBalance() {
        return gameBalance;
    }

    public void setGameBalance(String gameBalance) {
        this.gameBalance = gameBalance;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public String getRoleCreateTime() {
        return roleCreateTime;
    }

    public void setRoleCreateTime(String roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public String getPartyId() {
        return partyId;
    }

    public void setPartyId(String partyId) {
        this.partyId = partyId;
    }

    public String getGameRoleGender() {
        return gameRoleGender;
    }

    public void setGameRoleGender(String gameRoleGender) {
        this.gameRoleGender = gameRoleGender;
    }

    public String getGameRolePower() {
        return gameRolePower;
    }

    public void setGameRolePower(String gameRolePower) {
        this.gameRolePower = gameRolePower;
    }

    public String getPartyRoleId() {
        return partyRoleId;
    }

    public void setPartyRoleId(String partyRoleId) {
        this.partyRoleId = partyRoleId;
    }

    public String getPartyRoleName() {
        return partyRoleName;
    }

    public void setPartyRoleName(String partyRoleName) {
        this.partyRoleName = partyRoleName;
    }

    public String getProfessionId() {
        return professionId;
    }

    public void setProfessionId(String professionId) {
        this.professionId = professionId;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    /**
     * friendlist is set here but no getter reads it back.
     */
    public void setFriendlist(String friendlist) {
        this.friendlist = friendlist;
    }

    /**
     * CheckGameRoleInfo passes this on only when it is 1 to 18 digits, otherwise "0".
     */
    public String getGameRoleLevel() {
        return gameRoleLevel;
    }

    /**
     * Named setGameUserLevel but writes gameRoleLevel, the value getGameRoleLevel returns.
     */
    public void setGameUserLevel(String gameRoleLevel) {
        this.gameRoleLevel = gameRoleLevel;
    }
}
