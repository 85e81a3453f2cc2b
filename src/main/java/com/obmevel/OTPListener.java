/*
 * Callback through which a reader delivers a received one-time code.
 */
package com.obmevel;

public interface OTPListener {
	public void onOtpReceived(String otp);
}
