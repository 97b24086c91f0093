/*
 * Entry points Unity calls; ShieldPush takes its flag as a String.
 */
package com.lanbevex.lylx;

/**
 * Unity调用的SDK接口
 */
public interface ISDK {
	public void Init();
	public void ShieldPush(String isShield);
}
