/*
 * Keeps the last reported role in a static field for UC calls; it starts as an empty GameRoleInfo
 * so getters work before any report.
 */
package com.velvavo.apiadapter.uc;

import com.velvavo.entity.GameRoleInfo;

/**
 * 最近一次上报的角色，按UC要求的形式取值（等级须为数字）
 * 
 */
public class CheckGameRoleInfo {

	private static GameRoleInfo roleInfo = new GameRoleInfo();

	public static void setGameRoleInfo(GameRoleInfo info) {
		roleInfo = info;
	}

	public static String getGameRoleID() {
		return roleInfo.getGameRoleID();
	}

	public static String getGameRoleName() {
		return roleInfo.getGameRoleName();
	}

	public static String getGameRoleLevel() {
		String level = roleInfo.getGameRoleLevel();
		// Only 1 to 18 digits pass, e.g. "35"; null, "", "Lv35" or 19 digits give "0".
		return level != null && level.matches("\\d{1,18}") ? level : "0";
	}

	public static String getServerID() {
		return roleInfo.getServerID();
	}

	public static String getServerName() {
		return roleInfo.getServerName();
	}
}
