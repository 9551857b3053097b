package com.dorsaza.upos.sdk.exception;

/** The device service could not be called. */
public class CallServiceException extends Exception {
}
