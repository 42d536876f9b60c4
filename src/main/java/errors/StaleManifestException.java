package errors;

import java.io.IOException;

/** A dynamic manifest stayed stale after every allowed reload. */
public class StaleManifestException extends IOException {
}
