/*
 * A single static Timer slot shared across the app; it is null until some code assigns it.
 */
package com.zaldavan.gxydbs.core.remote;

import java.util.Timer;

/** Holds the timer of the background file-data upload, which the main screen stops on exit. */
public class UploadFileDataService {

	public static Timer uploadFileDataTimer;
}
