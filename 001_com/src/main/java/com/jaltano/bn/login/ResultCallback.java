/*
 * Callback reporting an integer result flag with a message.
 */
package com.jaltano.bn.login;

public interface ResultCallback {
	void onResult(int infoFlag, String msg);
}
