/*
 * Pairs an install referrer reader with a package name, both fixed at construction.
 */
package app.dispatch;

public class InstallReferrerTask {
    public final InstallReferrerReader reader;
    public final String packageName;

    public InstallReferrerTask(InstallReferrerReader reader, String packageName) {
        this.reader = reader;
        this.packageName = packageName;
    }
}
