/*
 * Completes authentication when an auth command reports result 1. It logs, writes a message
 * carrying the stored auth info through the messenger handler, sets the global authenticated flag
 * and notifies the connection manager. Any other result or data type leaves state unchanged.
 */
package com.igexin.push.core.action;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.framework.common.log.AppLogger;
import com.igexin.messenger.MessengerHandler;
import com.igexin.push.config.PushConfig;
import com.igexin.push.core.PushCore;
import com.igexin.push.core.PushState;
import com.igexin.push.core.dispatch.BaseAction;
import com.igexin.push.packet.AuthCmd;

public final class ReconnectAction extends BaseAction 
{
	private static final String TAG = PushConfig.LOG_TAG + StringDecryptor._se_v1("").intern();

	@Override
	public boolean handle(Object data) 
	{
		if (data instanceof AuthCmd && ((AuthCmd)data).result == 1)
		{
			AppLogger.log(TAG + StringDecryptor._se_v1("").intern());
			MessengerHandler.getInstance().write(StringDecryptor._se_v1("").intern() + PushState.authInfo);
			// The flag is set before onAuthenticated runs, so anything that method reads already
			// sees the client as authenticated.
			PushState.authenticated = true;
			PushCore.Holder.getInstance().connectionManager.onAuthenticated();
		}
		return true;
	}

	@Override
	public void onStart() 
	{
        return;
	}

	@Override
	public void onStop() 
	{
        return;
	}

	@Override
	public boolean isBlocking() 
	{
		return false;
	}
	
}
