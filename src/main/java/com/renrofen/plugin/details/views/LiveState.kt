package com.renrofen.plugin.details.views

/** State of a live programme: not started yet, on air, or over. */
enum class LiveState {
    NO_START, LIVING, OVER
}
