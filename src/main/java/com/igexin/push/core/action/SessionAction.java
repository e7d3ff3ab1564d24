/*
 * Processes a session command from the server. It clears the pending session request time and
 * compares the command's sequence with the stored cloud id. On a mismatch it either persists only
 * the new sequence or, when client id and cid are both present, adopts the sequence, client token
 * and possibly alias and syncs all settings. In every case it then builds a notify packet from
 * client info and sends it through the connection manager.
 */
package com.igexin.push.core.action;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.framework.common.log.AppLogger;
import com.igexin.push.core.ClientInfo;
import com.igexin.push.core.PushCore;
import com.igexin.push.core.PushState;
import com.igexin.push.core.dispatch.BaseAction;
import com.igexin.push.core.storage.SettingsStore;
import com.igexin.push.packet.NotifyPacket;
import com.igexin.push.packet.SessionCmd;

public final class SessionAction extends BaseAction 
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
		if (data instanceof SessionCmd)
		{
			SessionCmd sc = (SessionCmd) data;
			PushState.sessionRequestTime = 0;
			AppLogger.log(StringDecryptor._se_v1("").intern() + sc.sequence + StringDecryptor._se_v1("").intern() + PushState.cloudId);
			AppLogger.log(StringDecryptor._se_v1("").intern() + sc.clientId + StringDecryptor._se_v1("").intern() + sc.cid);
			// When the sequence matches, the only change to PushState is the cleared request time,
			// and the code goes straight to sending the notify packet.
			if (sc.sequence != PushState.cloudId) 
			{
				PushState.sessionSynced = false;
				
				String separator = StringDecryptor._se_v1("").intern();
				String suffix = StringDecryptor._se_v1("").intern();
				AppLogger.log(StringDecryptor._se_v1("").intern() + PushState.cloudId + separator + sc.sequence + suffix);
				AppLogger.log(StringDecryptor._se_v1("").intern() + PushState.clientToken + separator + sc.clientId + suffix);
				
				// If either identifier is empty, the client token and alias in memory stay as they
				// were, and only the settings store is given the new sequence.
				if (TextUtils.isEmpty(sc.clientId) || TextUtils.isEmpty(sc.cid))
					SettingsStore.getInstance().setCloudId(sc.sequence);
				else 
				{
					// adopt the new session and persist it
					SettingsStore store = SettingsStore.getInstance();
					PushState.cloudId = sc.sequence;
					// An existing alias is kept, and cid fills it only when it is empty.
					if (TextUtils.isEmpty(PushState.alias))
						PushState.alias = sc.cid;
					PushState.clientToken = sc.clientId;
					store.syncAll();
				}
				
				PushState.lastSyncTime = 0;
			}
			AppLogger.log(StringDecryptor._se_v1("").intern() + PushState.cloudId + StringDecryptor._se_v1("").intern() + PushState.clientToken + StringDecryptor._se_v1("").intern() + PushState.alias);
			NotifyPacket np = ClientInfo.getInstance().createNotifyPacket();
			PushCore.Holder.getInstance().connectionManager.sendMessage(StringDecryptor._se_v1("").intern() + np.timestamp, np, true);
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
