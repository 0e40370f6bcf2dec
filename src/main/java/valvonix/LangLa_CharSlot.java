/*
 * Holds one character on the selection screen plus an optional effect. startEffect needs the
 * character to be set. refresh rebuilds the character's look and steps the effect.
 */
package valvonix;

class LangLa_CharSlot {

    boolean playing;
    LangLa_Effect effect;
    Char character;
    SelectCharScreen screen;

    LangLa_CharSlot(SelectCharScreen screen) {
        this.screen = screen;
    }

    void startEffect() {
        // Effect 206 appears at the character's position, and sound 26 plays unless sound is
        // muted.
        effect = new LangLa_Effect(206, character.cx, character.cy, 1);

        LangLa_Sound music;
        if (!(music = LangLa_Sound.getInstance()).muted) {
            try {
                if (music.sounds[26] != null) {
                    music.sounds[26].play();
                }
            } catch (Exception e) {
                Utlis.println(e);
            }
        }
    }

    void refresh(int modulo) {
        // The look is rebuilt only when tick % 3 equals modulo % 3, so slots with different modulo
        // values rebuild on different ticks; modulo 4 rebuilds on ticks 1, 4 and 7.
        if (character != null && DataCenter.gI().tick % 3 == modulo % 3) {
            character.frameIndex = 0;
            character.refreshLook();
            // parts is cleared before it is refilled, so old parts do not accumulate.
            character.parts.clear();
            character.parts.addAll( character.buildParts());
        }
        if (effect != null) {
            effect.advanceFrame();
        }
    }

}
