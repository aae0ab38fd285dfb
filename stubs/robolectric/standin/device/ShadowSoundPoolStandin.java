// Device stand-in: there is no audio device under Robolectric, whose own SoundPool shadow gives every sound loaded
// from a file descriptor (as libGDX loads each sound of the app's assets) the same id, 0. Here each such load gets
// an id of its own, and each play is recorded by that id, so a run can tell which sound played.
package standin.device;

import android.media.SoundPool;
import java.io.FileDescriptor;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;

@Implements(SoundPool.class)
public class ShadowSoundPoolStandin extends ShadowSoundPool {

    private int loaded;
    private final List<Integer> played = new ArrayList<Integer>();

    @Implementation
    protected int _load(FileDescriptor fd, long offset, long length, int priority) {
        return ++loaded;
    }

    @Override
    @Implementation(minSdk = 34)
    protected int _play(int soundId, float leftVolume, float rightVolume, int priority, int loop, float rate,
            int playerIId) {
        played.add(soundId);
        return super._play(soundId, leftVolume, rightVolume, priority, loop, rate, playerIId);
    }

    /** The id of each sound played, oldest first. */
    public List<Integer> played() {
        return played;
    }
}
