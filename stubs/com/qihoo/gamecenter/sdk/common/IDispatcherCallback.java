/*
 * Stand-in for the game SDK (a sign-in and billing service that no registry serves): receives the
 * JSON reply of one SDK screen.
 */
package com.qihoo.gamecenter.sdk.common;

public interface IDispatcherCallback {
    void onFinished(String data);
}
