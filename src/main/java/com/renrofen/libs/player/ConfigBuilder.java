/*
 * Callback that receives a DefaultPlayerConfig so the caller can fill in its fields.
 */
package com.renrofen.libs.player;

public interface ConfigBuilder {
    void onCreateConfig(DefaultPlayerConfig playerConfig);
}
