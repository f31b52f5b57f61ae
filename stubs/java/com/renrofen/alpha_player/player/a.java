// Stand-in for the alpha player library (relocated here under its shortened name): its media player type.
package com.renrofen.alpha_player.player;

public interface a {
}
