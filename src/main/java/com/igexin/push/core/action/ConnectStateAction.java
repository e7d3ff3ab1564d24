/*
 * Handles a connection-state command: when its state is zero it logs and resets the client's
 * connection state, and any other state is only logged. The method returns true for every input,
 * including data of other types.
 */
package com.igexin.push.core.action;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.framework.common.log.AppLogger;
import com.igexin.push.core.ClientInfo;
import com.igexin.push.core.dispatch.BaseAction;
import com.igexin.push.packet.ConnectStateCmd;

public final class ConnectStateAction extends BaseAction
{
	private static final String TAG = "";

	@Override
	public void onStart() 
	{
		return;
	}

	@Override
	public boolean handle(Object data) 
	{
		if (data instanceof ConnectStateCmd)
		{
			ConnectStateCmd csc = (ConnectStateCmd) data;
			boolean state = csc.state == 0;
			AppLogger.log(StringDecryptor._se_v1("").intern() + csc.state);
			if (state)
			{
				AppLogger.log(StringDecryptor._se_v1("").intern(), new Object[0]);
				ClientInfo.getInstance().resetConnectState();
			}
		}
		return true;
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
