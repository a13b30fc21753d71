// Replacement for the FragNav library, which no registry here serves; written from this app's
// calls. One stack of fragments per tab, shown one at a time in the container.
package com.ncapdevi.fragnav

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

class FragNavController(private val fragmentManager: FragmentManager, private val containerId: Int) {
    var rootFragments: List<Fragment>? = null
    var defaultTransactionOptions: FragNavTransactionOptions? = null

    private val stacks = mutableListOf<MutableList<Fragment>>()
    private var currentTab = 0

    private val currentStack: MutableList<Fragment>
        get() = stacks[currentTab]

    /** True when the current tab shows its root fragment only. */
    val isRootFragment: Boolean
        get() = currentStack.size <= 1

    fun initialize(index: Int, savedInstanceState: Bundle?) {
        stacks.clear()
        rootFragments!!.forEach { stacks.add(mutableListOf(it)) }
        currentTab = index
        // Stacks are not saved, so fragments that a recreated activity's manager restored go.
        val transaction = transaction(false)
        fragmentManager.fragments.filter { it.id == containerId }.forEach { transaction.remove(it) }
        transaction.add(containerId, currentStack.last()).commitNow()
    }

    /** Detaches the current tab's top fragment and shows the top of the tab at index. */
    fun switchTab(index: Int) {
        if (index == currentTab) return
        val transaction = transaction(false).detach(currentStack.last())
        currentTab = index
        val target = currentStack.last()
        if (target.isDetached) transaction.attach(target) else transaction.add(containerId, target)
        transaction.commitNow()
    }

    fun pushFragment(fragment: Fragment?) {
        if (fragment == null) return
        transaction(false).detach(currentStack.last()).add(containerId, fragment).commitNow()
        currentStack.add(fragment)
    }

    fun popFragment() {
        if (isRootFragment) return
        val top = currentStack.removeAt(currentStack.size - 1)
        transaction(true).remove(top).attach(currentStack.last()).commitNow()
    }

    private fun transaction(pop: Boolean): FragmentTransaction {
        val transaction = fragmentManager.beginTransaction()
        defaultTransactionOptions?.run {
            if (pop) transaction.setCustomAnimations(popEnterAnimation, popExitAnimation)
            else transaction.setCustomAnimations(enterAnimation, exitAnimation)
        }
        return transaction
    }

    companion object {
        const val TAB1 = 0
        const val TAB2 = 1
        const val TAB3 = 2
        const val TAB4 = 3
        const val TAB5 = 4
        const val TAB6 = 5
        const val TAB7 = 6
        const val TAB8 = 7
        const val TAB9 = 8
        const val TAB10 = 9
    }
}
