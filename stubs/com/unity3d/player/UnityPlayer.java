// Stand-in for Unity's player, which can't run here: it logs under "Unity" the message that Unity
// would deliver to the named GameObject.
package com.unity3d.player;

import android.util.Log;

public final class UnityPlayer {
	public static void UnitySendMessage(String gameObject, String method, String arg) {
		Log.i("Unity", gameObject + "." + method + "(" + arg + ")");
	}
}
