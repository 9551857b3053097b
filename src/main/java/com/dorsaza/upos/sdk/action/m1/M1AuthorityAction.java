/*
 * Authenticates a block of the M1 card in the current reader. It passes the AuthEntity's key type
 * as an int, the block number, the serial number and the key bytes to the M1 card handler, and
 * stores the returned integer code as the inherited result. No field is validated before the call.
 */
package com.dorsaza.upos.sdk.action.m1;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.core.ActionContext;
import com.dorsaza.upos.sdk.card.m1.AuthEntity;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.device.reader.icc.IccCardReader;

public class M1AuthorityAction extends Action {
	private AuthEntity authEntity;

	public M1AuthorityAction(AuthEntity authEntity) {
		this.authEntity = authEntity;
	}

	@Override
	public void execute(String params) throws CallServiceException {
		try {
			IccCardReader iccCardReader = ActionContext.getInstance().getIccCardReader();
			int ret = ActionContext.getInstance().getDeviceService().getM1CardHandler(iccCardReader)
					.authority(authEntity.getKeyType().toInt(), authEntity.getBlockNo(), authEntity.getSerialNo(), authEntity.getKey().getBytes());
			this.result = ret;
		} catch (RemoteException e) {
			Log.e("AuthorityAction", "authority with remote exception", e);
			throw new CallServiceException();
		}
	}
}
