/*
 * Keeps the game's sounds in one static table keyed by Integer sound ids and loads a set chosen
 * from the player count in MyCanvas.game. Whenever Game.volume is 0, every method returns at once,
 * so nothing is loaded, played or unloaded. After loadSounds fills the table, play and stop look
 * sounds up by id, and remove or removeAll unload them. removeAll also clears the table reference,
 * so later calls do nothing until loadSounds runs again.
 */
package com.taltavik.superbike3d;

import com.taltavik.game.DictionaryKeyValue;
import com.taltavik.game.PlatformService;
import com.taltavik.game.Sound;

public class SoundManager {

    public static DictionaryKeyValue sounds;

    /**
     * Music is always added, and the siren too when maxPlayers is 2 or more. Effects are added
     * only when Ted.game.soundMixing is set and maxPlayers is 3 or more: hit from 3, skid from 4,
     * coin above 4. Music and siren pass a repeat of -1; effects pass 1.
     */
    public static void loadSounds() {
        if (Game.volume == 0) {
            return;
        }

        sounds = new DictionaryKeyValue();
        if (MyCanvas.game.maxPlayers == 1) {
            add(Constant.BACKGROUNDMUSIC_SOUND, 100, "/audio/run" + PlatformService.nextInt(2), -1);
        } else if (MyCanvas.game.maxPlayers == 2) {
            add(Constant.BACKGROUNDMUSIC_SOUND, 100, "/audio/run" + PlatformService.nextInt(2), -1);
            add(Constant.COPSIREN_SOUND, 100, "/audio/cop_siren", -1);

        } else if (MyCanvas.game.maxPlayers == 3) {
            add(Constant.BACKGROUNDMUSIC_SOUND, 100, "/audio/run" + PlatformService.nextInt(2), -1);
            add(Constant.COPSIREN_SOUND, 100, "/audio/cop_siren", -1);
            // Sound Mixing
            if (!Ted.game.soundMixing) {
                return;
            }
            // Without sound mixing the method returns early, so this count gets only music and
            // siren, with no effect sounds.
            add(Constant.HIT_SOUND, 100, "/audio/hit", 1);

        } else if (MyCanvas.game.maxPlayers == 4) {
            add(Constant.BACKGROUNDMUSIC_SOUND, 100, "/audio/run" + PlatformService.nextInt(2), -1);
            add(Constant.COPSIREN_SOUND, 100, "/audio/cop_siren", -1);

            // Sound Mixing
            if (!Ted.game.soundMixing) {
                return;
            }
            add(Constant.HIT_SOUND, 100, "/audio/hit", 1);
            add(Constant.SKID_SOUND, 40, "/audio/skid", 1);
 
        } else {
            add(Constant.BACKGROUNDMUSIC_SOUND, 100, "/audio/run" + PlatformService.nextInt(2), -1);
            add(Constant.COPSIREN_SOUND, 100, "/audio/cop_siren", -1);

            // Sound Mixing
            if (!Ted.game.soundMixing) {
                return;
            }
            add(Constant.HIT_SOUND, 100, "/audio/hit", 1);
            add(Constant.SKID_SOUND, 40, "/audio/skid", 1);
            add(Constant.COIN_SOUND, 40, "/audio/coin", 1);
        }
    }

    /**
     * Ignored when no table exists or when the id is already taken, so the first sound registered
     * under an id is kept.
     */
    public static void add(Integer sound, int volume, String path, int repeat) {

        if (sounds == null || sounds.containsKey(sound) || Game.volume == 0) {
            return;
        }

        sounds.put(sound, new Sound(volume, path, repeat));
    }

    public static void remove(Integer sound) {
        if (Game.volume == 0 || sounds == null) {
            return;
        }
        // The sound is unloaded only after it has been taken out of the table, so a later play
        // with this id finds nothing and does nothing.
        Sound s = (Sound) sounds.remove(sound);
        if (s != null) {
            s.unload();
            s = null;
        }
    }

    public static void play(Integer sound) {
        if (Game.volume == 0 || sounds == null) {
            return;
        }
        Sound s = (Sound) sounds.get(sound);
        if (s != null) {
            s.play();
        }
    }

    public static void stop(Integer sound) {
        if (Game.volume == 0 || sounds == null) {
            return;
        }
        Sound s = (Sound) sounds.get(sound);
        if (s != null) {
            s.stop();
        }
    }

    /**
     * Unloads every stored sound, then empties and drops the table. Add, play, stop and remove all
     * do nothing after this until loadSounds creates a new table.
     */
    public static void removeAll() {
        if (Game.volume == 0 || sounds == null) {
            return;
        }
        Object[] sound = sounds.getAllValues();
        for (int i = 0; i < sound.length; i++) {
            Sound s = (Sound) sound[i];
            s.unload();
            s = null;
        }
        sounds.clear();
        sounds = null;
    }

}
