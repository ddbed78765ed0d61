package vipevent;

/**
 * Posted on the EventBus when the user's VIP state changes, so the screens showing it redraw.
 */
public class VipStatusEvent {
}
