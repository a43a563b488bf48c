package items;

/** Stand-in for the library class that app.shared.SharedInstances names; only its constructor is called. */
public class SharedItem {
}
