package billing;

import delegates.DelegateHolder;

/** Holds the listener that receives purchase updates. */
public class BroadcastManager {
    /** May be null when no listener is set. */
    public DelegateHolder listener;
}
