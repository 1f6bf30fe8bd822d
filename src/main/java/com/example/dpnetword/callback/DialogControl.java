/*
 * Abstraction for showing and dismissing a loading dialog of any kind.
 */
package com.example.dpnetword.callback;

public interface DialogControl {
  void show2();
  void dismiss2();
}
