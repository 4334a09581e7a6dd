package cn.gundam.sdk.shell.param;

import java.util.HashMap;

/**
 * 键值参数
 */
public class Params extends HashMap<String, Object> {
}
