package dynamic;

/** An object handed over in wrapped form; see ObjectWrappers. */
public interface WrappedObject {
}
