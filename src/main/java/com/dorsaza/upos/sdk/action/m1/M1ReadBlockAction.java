/*
 * Reads one block from the M1 card in the current reader. It hands the BlockEntity's block number
 * and block data array to the M1 card handler and stores the returned byte array as the inherited
 * result. The BlockEntity itself is not updated from the returned array.
 */
package com.dorsaza.upos.sdk.action.m1;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.core.ActionContext;
import com.dorsaza.upos.sdk.card.m1.BlockEntity;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.device.reader.icc.IccCardReader;

public class M1ReadBlockAction extends Action {
	private BlockEntity blockEntity;

	public M1ReadBlockAction(BlockEntity blockEntity) {
		this.blockEntity = blockEntity;
	}

	@Override
	public void execute(String params) throws CallServiceException {
		try {
			IccCardReader iccCardReader = ActionContext.getInstance().getIccCardReader();
			// This local named result shadows the inherited field, which is why the assignment
			// below uses this.result.
			byte[] result = ActionContext.getInstance().getDeviceService().getM1CardHandler(iccCardReader)
					.readBlock(blockEntity.getBlockNo(), blockEntity.getBlockData());

			this.result = result;
		} catch (RemoteException e) {
			Log.e("ReadBlockAction", "readBlock with remote exception", e);
			throw new CallServiceException();
		}
	}
}
