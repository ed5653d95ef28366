package com.ss.union.game.sdk.v.vad.bean;

import java.io.Serializable;

/**
 * 广告游戏申请的一项权限
 */
public class PermissionItem implements Serializable {
    public String name;
    public String description;
}
