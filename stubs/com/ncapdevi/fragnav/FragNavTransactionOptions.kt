// Replacement for the FragNav library's transaction options, written from this app's calls: the
// animations that every FragNavController transaction uses.
package com.ncapdevi.fragnav

/**
 * Holds only animations, unlike FragNav's fuller options.
 */
class FragNavTransactionOptions private constructor(
    val enterAnimation: Int,
    val exitAnimation: Int,
    val popEnterAnimation: Int,
    val popExitAnimation: Int
) {
    class Builder {
        private var animations = intArrayOf(0, 0, 0, 0)

        fun customAnimations(enter: Int, exit: Int, popEnter: Int, popExit: Int): Builder {
            animations = intArrayOf(enter, exit, popEnter, popExit)
            return this
        }

        fun build() = FragNavTransactionOptions(animations[0], animations[1], animations[2], animations[3])
    }

    companion object {
        fun newBuilder() = Builder()
    }
}
