package com.zalvevia.diy.model;

import java.util.Date;

public class DeviceToken
{
	public String deviceId;
	public String fcmToken;
	/**
	 * Every token gets appId "FLO" unless reassigned; the constructor leaves both timestamps null.
	 */
	public String appId = "FLO";
	public Date createdAt;
	public Date updatedAt;

	public DeviceToken(String deviceId, String fcmToken)
	{
		this.deviceId = deviceId;
		this.fcmToken = fcmToken;
	}
}
