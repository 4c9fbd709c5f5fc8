// Stand-in for the callback type of an unpublished helper library. Its callers only declare
// fields of this type and never invoke it, so it has no members.
package common.function;

public interface Action<T> {
}
