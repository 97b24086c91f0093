package com.lanbevex.lylx;

import com.unity3d.player.UnityPlayer;

/**
 * Sends answers to the game: the message type is the method called on GAME_OBJECT, the data its
 * argument.
 */
public class U3DInterface {
	// 接收消息的Unity对象
	public static final String GAME_OBJECT = "U3DInterface";

	public static void SendMessage(MessageType type, String data){
		UnityPlayer.UnitySendMessage(GAME_OBJECT, type.name(), data == null ? "" : data);
	}
}
