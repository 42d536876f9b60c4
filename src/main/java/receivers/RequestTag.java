package receivers;

/** Tags a billing request. */
public interface RequestTag {
}
