/*
 * Reports the local character's position to the server when it has moved, keeping the last sent
 * coordinates in the static x and y. update clamps cy to at least 30, skips while movement is
 * blocked or requests are pending, and uses the move-specific send for status 2 or 7.
 */
package valvonix;

public class SessionMove {
    public static short x;
    public static short y;
    public static Message pendingMessage = null;

    public static void update(boolean force) {
        try {
            Char me = Char.gI();
            if (me.cy < 30) {
                me.cy = 30;
            }

            if (me.moveBlocker != null) {
                return;
            }

            if (!GameSrc.gI().blockMove && !GameSrc.movementLocked && Session.pendingRequests <= 0) {
                if (me.cx == x && me.cy == y) {
                    return;
                }

                if (me.status == 2 || me.status == 7) {
                    Session.gI().sendCharXYWhenMove(me.cx, me.cy);
                } else {
                    Session.gI().sendCharXY(me.cx, me.cy);
                }

                x = me.cx;
                y = me.cy;
            }
        } catch (Exception ex) {
            Utlis.println(ex);
        }

    }
}
