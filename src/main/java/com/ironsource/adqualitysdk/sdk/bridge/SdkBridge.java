package com.ironsource.adqualitysdk.sdk.bridge;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.ironsource.adqualitysdk.sdk.ISAdQualityAdType;
import com.ironsource.adqualitysdk.sdk.IronSourceAdQuality;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class SdkBridge extends BaseBridge {
    private static long decodeKey;
    private static long secondaryKey;

    static {
        initConstants();
    }

    static void initConstants() {
        decodeKey = 6104462271986128247L;
        secondaryKey = 6475953695784737120L;
    }

    public static String getSdkVersion() {
        return IronSourceAdQuality.getSDKVersion();
    }

    public static double getDoubleSetting() {
        return getRate();
    }

    public static boolean isFeatureEnabled() {
        return (Boolean) getFlagValue(new Object[0]);
    }

    public static String getAdTypeName(List<Object> args) {
        return (String) getAdTypeName(new Object[]{args});
    }

    public static long getCurrentTime() {
        return getUptime();
    }

    public static boolean isReady() {
        return SdkState.getInstance().isReady();
    }

    public static Object getContext(BridgeCall call) {
        Context context = (Context) BridgeCall.dispatch(new Object[]{call}, -1983535004, 1983535005, System.identityHashCode(call));
        return context;
    }

    // Decodes an obfuscated string using step functions looked up reflectively and cached by id.
    private static void decodeString(String s, int key, Object[] out) {
        try {
            char[] chars = s != null ? s.toCharArray() : null;
            CallState state = new CallState();
            state.key = key;
            int length = chars.length;
            long[] codes = new long[length];
            state.value = 0;
            try {
                while (state.value < chars.length) {
                    int index = state.value;
                    Object[] stepArgs = new Object[]{(int) chars[index], state, state};
                    Map cache = ReflectionLoader.methodCache;
                    Object step = cache.get(154148718);
                    if (step == null) {
                        step = ((Class) ReflectionLoader.loadClass((char) (ViewConfiguration.getWindowTouchSlop() >> 8),
                                ExpandableListView.getPackedPositionGroup(0L) + 41,
                                ViewConfiguration.getScrollBarFadeDuration() >> 16))
                                .getMethod("", int.class, Object.class, Object.class);
                        cache.put(154148718, step);
                    }
                    long value = (Long) ((Method) step).invoke(null, stepArgs);
                    codes[index] = value ^ (decodeKey ^ 0xaddb3fb19381a525L);
                    Object[] advanceArgs = new Object[]{state, state};
                    Object advance = cache.get(2063911705);
                    if (advance == null) {
                        advance = ((Class) ReflectionLoader.loadClass((char) View.getDefaultSize(0, 0),
                                TextUtils.indexOf("", "", 0, 0) + 41,
                                ViewConfiguration.getJumpTapTimeout() >> 16)).getMethod("", Object.class, Object.class);
                        cache.put(2063911705, advance);
                    }
                    ((Method) advance).invoke(null, advanceArgs);
                }
                char[] result = new char[length];
                state.value = 0;
                while (state.value < chars.length) {
                    int index = state.value;
                    result[index] = (char) codes[index];
                    Object[] advanceArgs = new Object[]{state, state};
                    Map cache = ReflectionLoader.methodCache;
                    Object advance = cache.get(2063911705);
                    if (advance == null) {
                        advance = ((Class) ReflectionLoader.loadClass((char) View.resolveSize(0, 0),
                                ExpandableListView.getPackedPositionChild(0L) + 42,
                                TextUtils.getOffsetAfter("", 0))).getMethod("", Object.class, Object.class);
                        cache.put(2063911705, advance);
                    }
                    ((Method) advance).invoke(null, advanceArgs);
                }
                out[0] = new String(result);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public static Activity getCurrentActivity() {
        return ActivityProvider.getInstance().getActivity();
    }

    public static Metrics newMetrics() {
        return new Metrics();
    }

    public static EventTracker newEventTracker() {
        return new EventTracker();
    }

    public static Logger newLogger() {
        return new Logger();
    }

    public static ConfigStore newConfigStore() {
        return new ConfigStore();
    }

    public static Object sendEvent(BridgeCall bridgeCall, List<Object> argList) {
        bridgeCall.send(BaseBridge.getArg(argList, 0, String.class), BaseBridge.getArg(argList, 1, JSONObject.class));
        return null;
    }

    public static String getCallId(BridgeCall bridgeCall) {
        return bridgeCall.getData().getId();
    }

    public static String getCallName(BridgeCall bridgeCall) {
        return bridgeCall.getData().getName();
    }

    public static String getCallType(BridgeCall bridgeCall) {
        BridgeCallData bridgeCallData = bridgeCall.getData();
        return bridgeCallData.getType();
    }

    public static String getCallValue(BridgeCall bridgeCall) {
        return bridgeCall.getData().getValue();
    }

    public static String getCallSource(BridgeCall bridgeCall) {
        return bridgeCall.getSource().getName();
    }

    public static JSONObject getCallParams(BridgeCall bridgeCall) {
        return bridgeCall.getParams();
    }

    public static Object getCallData(BridgeCall bridgeCall) {
        BridgeCallData bridgeCallData = bridgeCall.getData();
        return bridgeCallData;
    }

    public static Object setSetting(List<Object> argList) {
        int key = View.MeasureSpec.makeMeasureSpec(0, 0) + 8599;
        Object[] decoded = new Object[1];
        decodeString("", key, decoded);
        SettingsWriter.write(((String) decoded[0]).intern(), BaseBridge.getArg(argList, 0, String.class));
        return null;
    }

    public final Object notifyListener(List<Object> args) {
        String strArg = BaseBridge.getArg(args, 0, String.class);
        List<Object> tailArgs = BaseBridge.tail(args, 1);
        EventListener2 eventListener = ((ListenerHub) ListenerHub.dispatch(new Object[0], -1452891664, 1452891666,
                (int) System.currentTimeMillis())).getListener();
        if (eventListener != null) {
            eventListener.onEvent(strArg, tailArgs);
        }
        return null;
    }

    public final Object registerCallback(BridgeCall call, List<Object> argList, ExecutionContext executionContext) {
        final ScriptFunction callback = BaseBridge.getArg(argList, 0, ScriptFunction.class);
        if (callback != null) {
            call.setCallback(new JsonCallback() {
                @Override
                public final JSONObject callWithNames(String func, JSONObject data) {
                    List<Object> args2 = Arrays.asList(new Object[]{func, data});
                    return (JSONObject) callback.invoke(executionContext, call, args2).getResult();
                }
            });
        }
        return null;
    }

    public static JSONObject getSessionJson() {
        SessionInfo sessionInfo = getSessionInfo();
        return JsonHelper.sessionToJson(sessionInfo.getSessionId(), sessionInfo.getSessionIndex(),
                sessionInfo.getStartTime(), sessionInfo.getDuration());
    }

    public static JSONObject getStateJson() {
        return (JSONObject) getStateData(new Object[0]);
    }

    public static long getSessionStart() {
        return getSessionInfo().getStartTime();
    }

    private static SessionInfo getSessionInfo() {
        return AppStateProvider.getInstance().getInfo();
    }

    private static Object getFlagValue(Object[] args) {
        return Boolean.valueOf(SdkState.getInstance().isEnabled());
    }

    @SuppressWarnings("unchecked")
    private static Object getAdTypeName(Object[] args) {
        List<Object> list0 = (List<Object>) args[0];
        return ISAdQualityAdType.fromInt(BaseBridge.getArg(list0, 0, Integer.class).intValue()).name().toLowerCase();
    }

    private static Object getStateData(Object[] args) {
        return SdkState.getInstance().getData();
    }

    private static double getRate() {
        double dVal = SdkState.getInstance().getRate();
        return dVal;
    }

    private static long getUptime() {
        return ((Long) TimeProvider.dispatch(new Object[0], 768673422, -768673422,
                (int) System.currentTimeMillis())).longValue();
    }

    public static Object dispatch(Object[] args, int first, int second, int seed) {
        int firstAndNotSecond = ~(~first | second);
        int notSeed = ~seed;
        int notSecond = ~second;
        int seedAndNotFirst = ~(notSeed | first);
        // Mixed boolean-arithmetic expression; evaluates to first + second.
        int selector = first * 595 + second * -1187 + (~(notSeed | second) | firstAndNotSecond) * -1188
                + (~(seed | notSecond) | firstAndNotSecond | seedAndNotFirst) * 594
                + (~(first | notSecond) | ~(notSecond | notSeed) | seedAndNotFirst) * 594;
        Object result;
        switch (selector) {
            case 1:
                result = getAdTypeName(args);
                break;
            case 2:
                result = getStateData(args);
                break;
            case 3:
                result = getUptime();
                break;
            case 4:
                result = getRate();
                break;
            default:
                result = getFlagValue(args);
                break;
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
