/*
 * A runtime component with no behaviour beyond its base class.
 */
package app.dispatch;

public class InstallReferrerReader extends RuntimeComponent {
    public InstallReferrerReader(MeasurementRuntime runtime) {
        super(runtime);
    }
}
