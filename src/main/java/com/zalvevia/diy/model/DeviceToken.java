package com.zalvevia.diy.model;

import com.zalvevia.diy.Config;

import java.util.Date;

public class DeviceToken
{
	public String deviceId;
	public String fcmToken;
	/**
	 * Every token gets the build's app id unless reassigned; the constructor leaves both timestamps null.
	 */
	public String appId = Config.APP_ID;
	public Date createdAt;
	public Date updatedAt;

	public DeviceToken(String deviceId, String fcmToken)
	{
		this.deviceId = deviceId;
		this.fcmToken = fcmToken;
	}
}
