package owner;

/** Owner of a service host. */
public interface ServiceOwner {
}
