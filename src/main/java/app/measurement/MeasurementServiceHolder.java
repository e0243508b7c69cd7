package app.measurement;

import com.google.android.gms.measurement.internal.v4_2;

public final class MeasurementServiceHolder {
    public final v4_2 measurementService;

    /**
     * Stores the given reference as is, with no null check.
     */
    public MeasurementServiceHolder(v4_2 measurementService) {
        this.measurementService = measurementService;
    }
}
