package guard;

/** Blocks key input while set (e.g. while the keyboard rebuilds its layout). */
public final class KeyGuard {

    private static volatile boolean blocked;

    private KeyGuard() {
    }

    public static boolean isBlocked() {
        return blocked;
    }

    public static void setBlocked(boolean block) {
        blocked = block;
    }
}
