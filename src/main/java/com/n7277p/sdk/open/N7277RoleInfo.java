/*
 * Holds one role event report as strings: a type code plus server, role, VIP, balance, gender,
 * occupation and guild details. checkRoleInfo checks the fields and shows all failures together in
 * one toast. It converts createTime and updateTime with formatTime only when every check passes.
 * toMap then copies every field under request keys, so a report is normally filled in, checked and
 * then mapped.
 */
package com.n7277p.sdk.open;

import com.velraria.sdk.BaseInfo;
import com.velraria.sdk.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class N7277RoleInfo extends BaseInfo {

    /**
     * Values accepted for dataType. There is no code "4", and checkRoleInfo's pattern likewise
     * admits only 0, 1, 2, 3 and 5.
     */
    public static final String TYPE_SELECT_SERVER = "0";        //选择服务器
    public static final String TYPE_ROLE_ENTER_GAME = "1";      //进入游戏，登录
    public static final String TYPE_ROLE_CREATE = "2";          //创建角色
    public static final String TYPE_ROLE_UPDATE = "3";          //更新角色
    public static final String TYPE_ROLE_EXIT_GAME = "5";       //退出游戏

    /** 报送类型<br>
     * 参数見{@link #TYPE_SELECT_SERVER},{@link #TYPE_ROLE_ENTER_GAME}, {@link #TYPE_ROLE_CREATE}
     * {@link #TYPE_ROLE_UPDATE}, {@link #TYPE_ROLE_EXIT_GAME}
     */
    private String dataType;                // 报送类型 select_server=0,enter_game=1,create_role=2,update_role=3,exit_game=5

    /** 服务器ID */
    private String serverID;                // 服务器ID

    /** 服务器名称 */
    private String serverName;

    /** 角色ID */
    private String roleID;

    /** 角色名称 */
    private String roleName;

    /** 角色等级 */
    private String roleLevel;

    /** 角色创建时间 */
    private String createTime;

    /** 角色更新时间*/
    private String updateTime;

    /** Vip等级 */
    private String vipLv;

    /** 角色游戏币 */
    private String balance;

    /** 角色性别 */
    private String gender = "0";            // 角色性别

    /** 角色职业ID */
    private String occupationId = "0";      // 角色职业 ID

    /** 角色职业名称 */
    private String occupationName = "0";    // 角色职业名称

    /** 角色战力 */
    private String power = "0";             // 角色战力

    /** 帮派id */
    private String partyId = "0";           // 帮派Id

    /** 帮派名字 */
    private String partyName = "0";         // 帮派名字

    /** 帮主id */
    private String partyMasterId = "0";     // 帮主 id

    /** 帮主名字 */
    private String partyMasterName = "0";   // 帮主名字

    /**
     * Optional: it is not checked, and toMap always sends it as extension, possibly as a null
     * value.
     */
    private String extension;               // 扩展字段 optional

    /**
     * Collects every failure into the inherited errorMsg instead of stopping at the first one.
     * When errorMsg is non-empty it shows a single toast and returns false. Otherwise it formats
     * both timestamps and returns true. power and extension are the only fields it does not test.
     */
    public boolean checkRoleInfo() {
        // Reset so that messages left from an earlier call do not count as failures now.
        errorMsg = "";
        // The character class lists the allowed single codes. For example "3" passes, while "4" or
        // an unset dataType fails.
        if(!isValidate(dataType, "[01235]")) {
            errorMsg += "dataType只能是0、1、2、3、5，当前传入："+ dataType + "\n";
        }
        if(!isNumber(serverID)) {
            errorMsg += "serverID必须为纯数字的字符串，当前传入："+ serverID + "\n";
        }
        if(isEmpty(serverName)) {
            errorMsg += "serverName不能为空\n";
        }
        if(isEmpty(roleID)) {
            errorMsg += "roleID不能为空\n";
        }

        if(isEmpty(roleName)) {
            errorMsg += "roleName不能为空\n";
        }

        if(!isNumber(roleLevel)) {
            errorMsg += "roleLevel必须为纯数字的字符串，当前传入："+ roleLevel + "\n";
        }
        if(!isNumber(vipLv)) {
            errorMsg += "vipLv必须为纯数字的字符串，当前传入："+ vipLv + "\n";
        }
        if(!isNumber(balance)) {
            errorMsg += "balance必须为纯数字的字符串，当前传入："+ balance + "\n";
        }
        // Both timestamps must pass isTimeStamp here, before formatTime rewrites them further
        // down.
        if(!isTimeStamp(createTime)) {
            errorMsg += "createTime必须为时间戳的字符串，当前传入："+ createTime + "\n";
        }
        if(!isTimeStamp(updateTime)) {
            errorMsg += "updateTime必须为时间戳的字符串，当前传入："+ updateTime + "\n";
        }
        // Only "0" or "1" is allowed. The field default is "0", so a caller that never sets gender
        // passes.
        if(!isValidate(gender, "[01]")) {
            errorMsg += "gender只能是“0”或“1”，当前传入："+ gender + "\n";
        }
        // The occupation and guild fields default to "0", so these non-empty checks fail only when
        // the caller sets them to null or "".
        if(isEmpty(occupationId)) {
            errorMsg += "occupationId不能为空\n";
        }
        if(isEmpty(occupationName)) {
            errorMsg += "occupationName不能为空\n";
        }
        if(isEmpty(partyId)) {
            errorMsg += "partyId不能为空\n";
        }
        if(isEmpty(partyName)) {
            errorMsg += "partyName不能为空\n";
        }
        if(isEmpty(partyMasterId)) {
            errorMsg += "partyMasterId不能为空\n";
        }
        if(isEmpty(partyMasterName)) {
            errorMsg += "partyMasterName不能为空\n";
        }

        // By this point all checks have run, so the toast lists every failing field followed by
        // the hint to follow the docs.
        if(!isEmpty(errorMsg)) {
            ToastUtil.showToast(errorMsg+"请按文档接入。");
            return false;
        } else {
            // The times are converted only on success, so a rejected report keeps the caller's raw
            // strings for a retry.
            createTime = formatTime(createTime);
            updateTime = formatTime(updateTime);
            return true;
        }
    }

    public String getBalance() {
        return balance;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getDataType() {
        return dataType;
    }

    public String getExtension() {
        return extension;
    }

    public String getGender() {
        return gender;
    }

    public String getOccupationId() {
        return occupationId;
    }

    public String getOccupationName() {
        return occupationName;
    }

    public String getPartyId() {
        return partyId;
    }

    public String getPartyMasterId() {
        return partyMasterId;
    }

    public String getPartyMasterName() {
        return partyMasterName;
    }

    public String getPartyName() {
        return partyName;
    }

    public String getPower() {
        return power;
    }

    public String getRoleID() {
        return roleID;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerID() {
        return serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getVipLv() {
        return vipLv;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setOccupationId(String occupationId) {
        this.occupationId = occupationId;
    }

    public void setOccupationName(String occupationName) {
        this.occupationName = occupationName;
    }

    public void setPartyId(String partyId) {
        this.partyId = partyId;
    }

    public void setPartyMasterId(String partyMasterId) {
        this.partyMasterId = partyMasterId;
    }

    public void setPartyMasterName(String partyMasterName) {
        this.partyMasterName = partyMasterName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setVipLv(String vipLv) {
        this.vipLv = vipLv;
    }

    /**
     * Builds a new map on each call with all nineteen fields under request keys. Unset fields go
     * in as null values.
     */
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();

        map.put("data_type", dataType);
        map.put("server_id", serverID);
        map.put("server_name", serverName);
        map.put("role_id", roleID);
        map.put("role_name", roleName);
        map.put("role_level", roleLevel);
        map.put("role_create_time", createTime);
        map.put("role_vip", vipLv);
        map.put("role_gender", gender);
        map.put("role_balance", balance);
        map.put("role_occupation_id", occupationId);
        map.put("role_occupation_name", occupationName);
        map.put("role_power", power);
        map.put("party_id", partyId);
        map.put("party_name", partyName);
        map.put("party_master_id", partyMasterId);
        map.put("party_master_name", partyMasterName);
        map.put("extension", extension);
        // updateTime is sent under add_time, the same key the order map uses for its purchase
        // time, while createTime goes out as role_create_time.
        map.put("add_time", updateTime);
        return map;
    }

    @Override
    public String toString() {
        // Lists every field but, unlike the order class, leaves out errorMsg.
        return "N7277RoleInfo{" +
            "dataType='" + dataType + '\'' +
            ", serverID='" + serverID + '\'' +
            ", serverName='" + serverName + '\'' +
            ", roleID='" + roleID + '\'' +
            ", roleName='" + roleName + '\'' +
            ", roleLevel='" + roleLevel + '\'' +
            ", createTime='" + createTime + '\'' +
            ", updateTime='" + updateTime + '\'' +
            ", vipLv='" + vipLv + '\'' +
            ", balance='" + balance + '\'' +
            ", gender='" + gender + '\'' +
            ", occupationId='" + occupationId + '\'' +
            ", occupationName='" + occupationName + '\'' +
            ", power='" + power + '\'' +
            ", partyId='" + partyId + '\'' +
            ", partyName='" + partyName + '\'' +
            ", partyMasterId='" + partyMasterId + '\'' +
            ", partyMasterName='" + partyMasterName + '\'' +
            ", extension='" + extension + '\'' +
            '}';
    }


}
