/*
 * Turns the keyboard's Handler messages into calls on its listeners, reading the keyboard's
 * listener fields directly on the handler's thread. Each known code returns true to mark the
 * message handled.
 */
package com.unionpay.tsmservice.widget;

import android.os.Handler;
import android.os.Message;

final class UPSaftyKeyboardCallback implements Handler.Callback
{
  final UPSaftyKeyboard keyboard;

  UPSaftyKeyboardCallback(UPSaftyKeyboard keyboard)
  {
    this.keyboard = keyboard;
  }

  // 0: keyboard shown, 1: keyboard hidden, 2: active editor changed
  @Override
  public final boolean handleMessage(Message message)
  {
    switch (message.what)
    {
    case 0:
      if (this.keyboard.showListener != null)
        this.keyboard.showListener.onShow();
      return true;
    case 1:
      if (this.keyboard.hideListener != null)
        this.keyboard.hideListener.onHide();
      // clearCurrentEditor runs after the hide listener and whether or not one is set, so the
      // listener is called before it.
      this.keyboard.clearCurrentEditor();
      return true;
    case 2:
      if (this.keyboard.editorChangeListener != null)
      {
        // currentEditorId changes only when an editor-change listener is registered; with no
        // listener, arg1 is dropped and the old id stays.
        this.keyboard.currentEditorId = message.arg1;
        this.keyboard.editorChangeListener.onEditorChanged(this.keyboard.currentEditorId);
      }
      return true;
    default:
      // Returning false lets the Handler pass other message codes to its own handleMessage.
      return false;
    }
  }
}
