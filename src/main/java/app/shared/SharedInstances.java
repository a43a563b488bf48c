package app.shared;

import items.SharedItem;

public abstract class SharedInstances {
    public final static SharedItem defaultInstance = new SharedItem();
    /**
     * One-element array whose sole entry is the same defaultInstance object, not a copy.
     */
    public final static SharedItem[] defaultInstances = {defaultInstance};
}
