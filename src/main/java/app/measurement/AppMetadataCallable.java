package app.measurement;

import com.google.android.gms.internal.measurement.vf;
import com.google.android.gms.measurement.internal.j4_2;
import com.google.android.gms.measurement.internal.p4_2;

import java.util.concurrent.Callable;

public final class AppMetadataCallable implements Callable {
    public final String appId;
    public final p4_2 measurementService;

    public AppMetadataCallable(p4_2 measurementService, String appId) {
        this.measurementService = measurementService;
        this.appId = appId;
    }

    @Override
    public final Object call() {
        // Each call builds a new vf named "internal.appMetadata" around the service and app id;
        // nothing is cached between calls.
        return new vf("internal.appMetadata", new j4_2(this.measurementService, this.appId));
    }
}
