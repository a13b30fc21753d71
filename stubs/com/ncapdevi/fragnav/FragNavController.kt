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

    /**
     * Shows the top of the tab at index. After recreation each tab's stack is the fragments that
     * the manager restored under the tags that onSaveInstanceState saved.
     */
    fun initialize(index: Int, savedInstanceState: Bundle?) {
        stacks.clear()
        rootFragments!!.forEachIndexed { tab, root ->
            val restored = savedInstanceState?.getStringArrayList(STACK_KEY + tab)
                ?.mapNotNull { fragmentManager.findFragmentByTag(it) }.orEmpty()
            stacks.add(if (restored.isEmpty()) mutableListOf(root) else restored.toMutableList())
        }
        currentTab = index
        val target = currentStack.last()
        val transaction = transaction(false)
        fragmentManager.fragments.filter { it.id == containerId && it !== target }.forEach { transaction.detach(it) }
        showTop(transaction).commitNow()
    }

    fun onSaveInstanceState(outState: Bundle) {
        stacks.forEachIndexed { tab, stack -> outState.putStringArrayList(STACK_KEY + tab, ArrayList(stack.mapNotNull { it.tag })) }
    }

    /** Attaches the current tab's top fragment, or adds it under its tag the first time it shows. */
    private fun showTop(transaction: FragmentTransaction): FragmentTransaction {
        val top = currentStack.last()
        return if (top.isAdded || top.isDetached) transaction.attach(top)
        else transaction.add(containerId, top, tagOf(currentStack.size - 1))
    }

    /** The tag of the fragment at depth in the current tab's stack. */
    private fun tagOf(depth: Int) = "fragnav:$currentTab:$depth"

    /** Detaches the current tab's top fragment and shows the top of the tab at index. */
    fun switchTab(index: Int) {
        if (index == currentTab) return
        val transaction = transaction(false).detach(currentStack.last())
        currentTab = index
        showTop(transaction).commitNow()
    }

    fun pushFragment(fragment: Fragment?) {
        if (fragment == null) return
        transaction(false).detach(currentStack.last()).add(containerId, fragment, tagOf(currentStack.size)).commitNow()
        currentStack.add(fragment)
    }

    fun popFragment() {
        // A pop at the root does nothing here, unlike FragNav, which throws.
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
        private const val STACK_KEY = "fragnav_stack_"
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
