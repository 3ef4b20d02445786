/*
 * Stand-in for the game SDK (a sign-in and billing service that no registry serves): a blank
 * activity in place of the SDK's own login, pay and quit screens.
 */
package com.qihoo.gamecenter.sdk.activity;

import android.app.Activity;

public class ContainerActivity extends Activity {
}
