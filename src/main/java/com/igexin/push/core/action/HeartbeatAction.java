/*
 * Handles a heartbeat command in three steps, in this order: it tells the command dispatcher a
 * heartbeat arrived, logs, and raises the heartbeat-received event on the thread manager. Other
 * inputs change nothing but still return true.
 */
package com.igexin.push.core.action;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.framework.common.log.AppLogger;
import com.igexin.push.core.ThreadManager;
import com.igexin.push.core.dispatch.BaseAction;
import com.igexin.push.strategy.CmdDispatcher;
import com.igexin.push.strategy.packet.HeartbeatCmd;

public final class HeartbeatAction extends BaseAction 
{
	private static final String TAG = "HeartbeatAction";

	@Override
	public void onStart() 
	{
		return;
	}

	@Override
	public boolean handle(Object data) 
	{
		if (data instanceof HeartbeatCmd) 
		{
			CmdDispatcher.Holder.getInstance().onHeartbeatReceived();
			AppLogger.log(StringDecryptor._se_v1("").intern(), new Object[0]);
			ThreadManager.getInstance().notifyEvent(ThreadManager.Event.HEARTBEAT_RECEIVED);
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
