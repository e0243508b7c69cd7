/*
 * Declares a measurement backend's operations: event logging, user and conditional property
 * access, app, instance and screen identifiers, event-id generation and instance reset. Only the
 * contract appears here.
 */
package app.measurement;

import android.os.Bundle;

import java.util.List;
import java.util.Map;

public interface MeasurementService {
    List getConditionalUserProperties(String origin, String name);

    Map getUserProperties(String origin, String name, boolean includeInternal);

    void setConditionalUserProperty(Bundle bundle);

    void logEvent(String origin, String name, Bundle params);

    void logEventInternal(String origin, String name, Bundle params);

    void setUserId(String userId);

    int getMaxUserProperties(String origin);

    long generateEventId();

    String getAppInstanceId();

    String getGmpAppId();

    String getAppId();

    String getCurrentScreenName();

    void resetAppInstance(String value);

}
