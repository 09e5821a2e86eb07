/*
 * A Unity native activity that adds nothing to its base class.
 */
package com.velmeria.wukongbubble.uc;

import com.unity3d.player.UnityPlayerNativeActivity;

public class UnityPlayerActivity extends UnityPlayerNativeActivity {
}
