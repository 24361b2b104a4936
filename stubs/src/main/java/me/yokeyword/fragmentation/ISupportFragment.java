// Stand-in for the Fragmentation library (me.yokeyword.fragmentation), written for this app from its
// call sites: the type that SupportActivity and SupportFragment load, start and ask about back presses.
package me.yokeyword.fragmentation;

public interface ISupportFragment {
    /** Launch mode for SupportFragment.start: a fragment already in the stack is popped back to. */
    int SINGLETASK = 1;

    /** Returns true when the fragment has handled the back press itself. */
    boolean onBackPressedSupport();
}
