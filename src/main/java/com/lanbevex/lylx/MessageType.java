/*
 * Each constant's name is the Unity method that U3DInterface.SendMessage calls.
 */
package com.lanbevex.lylx;

/**
 * 发给Unity的消息类型
 */
public enum MessageType {
	ON_LOGIN,
	ON_LOGOUT,
	ON_GET_INFO,
	ON_CHANGE_NET_STATE,
	ON_CLICK_RETRY
}
