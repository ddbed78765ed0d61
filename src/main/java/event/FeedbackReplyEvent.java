package event;

/**
 * Posted on the EventBus when a reply to the user's feedback has arrived (FeedActivity shows its badge).
 */
public class FeedbackReplyEvent {
}
