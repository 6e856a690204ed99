/*
 * Player.Listener under this program's own name; it adds no methods.
 */
package unnamed;

import androidx.media3.common.Player;

public interface PlayerEventListener extends Player.Listener {
}
