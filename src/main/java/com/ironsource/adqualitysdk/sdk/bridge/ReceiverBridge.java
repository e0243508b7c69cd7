package com.ironsource.adqualitysdk.sdk.bridge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.util.Pair;
import android.widget.VideoView;

import java.util.List;

public final class ReceiverBridge extends BaseBridge {
    private static char[] keyChars;
    private static long keySeed;

    static {
        initConstants();
    }

    static void initConstants() {
        keySeed = -8457154261288128003L;
        keyChars = new char[]{};
    }

    public static Object registerReceiver(List<Object> args) {
        Context context = BaseBridge.getArg(args, 0, Context.class);
        BroadcastReceiver receiver = BaseBridge.getArg(args, 1, BroadcastReceiver.class);
        IntentFilter intentFilter = BaseBridge.getArg(args, 2, IntentFilter.class);
        ReceiverHelper.registerReceiver(ReceiverHelper.unwrap(context), receiver, intentFilter);
        return null;
    }

    public static Object unregisterReceiver(List<Object> args) {
        Context context = BaseBridge.getArg(args, 0, Context.class);
        BroadcastReceiver receiver = BaseBridge.getArg(args, 1, BroadcastReceiver.class);
        ReceiverHelper.unregisterReceiver(ReceiverHelper.unwrap(context), receiver);
        return null;
    }

    public static Object getVideoViewState(List<Object> args) {
        return VideoViewHelper.getState(BaseBridge.getArg(args, 0, VideoView.class));
    }

    @SuppressWarnings("unchecked")
    public static Object getPairSecond(Object[] args, int first, int second, int seed) {
        List<Object> list = (List<Object>) args[0];
        return BaseBridge.getArg(list, 0, Pair.class).second;
    }

    public static Object getPairSecond(List<Object> args) {
        return getPairSecond(new Object[]{args}, 2116488911, -2116488911, (int) System.currentTimeMillis());
    }

    public static Object getAppContext(List<Object> args) {
        Object context = ReceiverHelper.unwrap(BaseBridge.getArg(args, 0, Context.class));
        return context;
    }

    public static Object getPairFirst(List<Object> args) {
        return BaseBridge.getArg(args, 0, Pair.class).first;
    }

    public static long getUptime() {
        return TimeProvider.getTime();
    }
}
