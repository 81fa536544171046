// Stand-in for JSR-211 (CHAPI) RequestListener: only the type, which IAPProvider looks for by name.
package javax.microedition.content;

public interface RequestListener {
}
