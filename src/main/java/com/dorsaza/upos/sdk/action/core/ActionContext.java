/*
 * A single instance, created when the class loads and shared through getInstance, holds the device
 * service and the current ICC reader; both stay null until set, so setup must call the setters
 * before any action reads them.
 */
package com.dorsaza.upos.sdk.action.core;

import com.dorsaza.upos.uapi.DeviceService;
import com.dorsaza.upos.uapi.device.reader.icc.IccCardReader;

/**
 * Holds the device service and the reader of the card in use, shared by every action.
 */
public class ActionContext {
    private static final ActionContext instance = new ActionContext();
    private DeviceService deviceService;
    private IccCardReader iccCardReader;

    public static ActionContext getInstance() {
        return instance;
    }

    public DeviceService getDeviceService() {
        return deviceService;
    }

    public void setDeviceService(DeviceService deviceService) {
        this.deviceService = deviceService;
    }

    public IccCardReader getIccCardReader() {
        return iccCardReader;
    }

    /**
     * Replaces the reader for every caller of the shared instance; both fields are plain,
     * unsynchronized references.
     */
    public void setIccCardReader(IccCardReader iccCardReader) {
        this.iccCardReader = iccCardReader;
    }
}
