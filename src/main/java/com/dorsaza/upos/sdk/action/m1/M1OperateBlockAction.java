/*
 * Runs the block operation selected by OperateTypeEnum on the M1 card in the current reader. The
 * operation code, block number, data array and length go straight to the M1 card handler, and its
 * integer return code becomes the inherited result. Nothing is checked here, so data and
 * dataLength reach the service exactly as given.
 */
package com.dorsaza.upos.sdk.action.m1;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.core.ActionContext;
import com.dorsaza.upos.sdk.card.m1.OperateTypeEnum;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.uapi.device.reader.icc.IccCardReader;

public class M1OperateBlockAction extends Action {
	private OperateTypeEnum operateType;
	private int blockNo;
	private byte[] data;
	/**
	 * Passed apart from data, so it need not equal data.length.
	 */
	private int dataLength;

	public M1OperateBlockAction(OperateTypeEnum operateType, int blockNo, byte[] data, int dataLength) {
		this.operateType = operateType; this.blockNo = blockNo; this.data = data; this.dataLength = dataLength;
	}

	@Override
	public void execute(String params) throws CallServiceException {
		try {
			IccCardReader iccCardReader = ActionContext.getInstance().getIccCardReader();
			int ret = ActionContext.getInstance().getDeviceService().getM1CardHandler(iccCardReader)
					.operateBlock(operateType.toInt(), blockNo, this.data, dataLength);
			this.result = ret;
		} catch (RemoteException e) {
			Log.e("OperateBlockAction", "operateBlock with remote exception", e);
			throw new CallServiceException();
		}
	}
}
