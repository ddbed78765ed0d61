package messages;

/** Posted when a purchase (subscription order) changed. */
public class OrderChangeEvent {
}
