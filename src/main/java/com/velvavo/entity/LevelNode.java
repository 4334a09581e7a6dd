package com.velvavo.entity;

/** 关卡事件类型 */
public enum LevelNode {
}
