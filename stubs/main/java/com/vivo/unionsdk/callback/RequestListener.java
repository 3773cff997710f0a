package com.vivo.unionsdk.callback;

/**
 * Stand-in for the union SDK's API: the game's listener for a request's answer from the plugin.
 */
public interface RequestListener {
}
