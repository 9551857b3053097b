/*
 * Writes the BlockEntity's data into its block on the M1 card in the current reader through the M1
 * card handler and stores the integer return code as the inherited result. A RemoteException
 * becomes CallServiceException.
 */
package com.dorsaza.upos.sdk.action.m1;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.core.ActionContext;
import com.dorsaza.upos.sdk.card.m1.BlockEntity;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.device.reader.icc.IccCardReader;

public class M1WriteBlockAction extends Action {
	private BlockEntity blockEntity;

	public M1WriteBlockAction(BlockEntity blockEntity) {
		this.blockEntity = blockEntity;
	}

	@Override
	public void execute(String params) throws CallServiceException {
		try {
			IccCardReader iccCardReader = ActionContext.getInstance().getIccCardReader();
			// Block number and data are passed as given, with no length check against a block size
			// here.
			int ret = ActionContext.getInstance().getDeviceService().getM1CardHandler(iccCardReader)
					.writeBlock(blockEntity.getBlockNo(), blockEntity.getBlockData());
			this.result = ret;
		} catch (RemoteException e) {
			Log.d("ReadBlockAction", "writeblock with remote exception", e);
			throw new CallServiceException();
		}
	}
}
