package loader;

/** Something a LoadScheduler loads. */
public interface Loadable {
}
