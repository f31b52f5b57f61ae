package com.renrofen;

/**
 * The app's start-up initialisation, as seen by the start screens.
 */
public final class Initializer {
    private Initializer() {
    }

    /** A start screen that re-runs its flow once initialisation has completed. */
    public interface Callback {
        void onInitialized();
    }
}
