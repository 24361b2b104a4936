// Stand-in for the Fragmentation library (me.yokeyword.fragmentation), written for this app from its
// call sites: an AndroidX Fragment that starts and pops fragments in its container with fragment
// transactions, and reports when it first becomes visible (onLazyInitView) and each time it shows
// (onSupportVisible). A started fragment is added over the one that started it, which is hidden,
// in a back stack entry named by the started fragment's tag.
package me.yokeyword.fragmentation;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;


public class SupportFragment extends Fragment implements ISupportFragment {

    private boolean supportVisible;
    private boolean lazyInitDone;
    private Bundle savedState;

    /** The tag a fragment is added under, and the name of the back stack entry that adds it. */
    static String tagOf(Fragment fragment) {
        return fragment.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(fragment));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        savedState = savedInstanceState;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            dispatchVisible(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        dispatchVisible(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (isResumed()) {
            dispatchVisible(!hidden);
        }
    }

    private void dispatchVisible(boolean visible) {
        if (visible == supportVisible) {
            return;
        }
        supportVisible = visible;
        if (visible) {
            if (!lazyInitDone) {
                lazyInitDone = true;
                onLazyInitView(savedState);
            }
            onSupportVisible();
        }
    }

    /** Called once, the first time the fragment is visible (after onViewCreated). */
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
    }

    /** Called each time the fragment becomes visible. */
    public void onSupportVisible() {
    }

    @Override
    public boolean onBackPressedSupport() {
        return false;
    }

    public void start(ISupportFragment toFragment) {
        push(this, (Fragment) toFragment);
    }

    /** With SINGLETASK, a fragment already in the stack is shown again by popping what lies above it. */
    public void start(ISupportFragment toFragment, int launchMode) {
        Fragment to = (Fragment) toFragment;
        if (launchMode == SINGLETASK && getParentFragmentManager().getFragments().contains(to)) {
            popTo(to, false);
        } else {
            push(this, to);
        }
    }

    /** Starts the fragment in place of this one, so back from it skips this one. */
    public void startWithPop(ISupportFragment toFragment) {
        replace(this, (Fragment) toFragment);
    }

    /** Pops back to the last fragment of the given class (and that one too when included), then starts. */
    public void startWithPopTo(ISupportFragment toFragment, Class<?> targetFragmentClass, boolean includeTargetFragment) {
        Fragment target = null;
        for (Fragment fragment : getParentFragmentManager().getFragments()) {
            if (fragment.getClass() == targetFragmentClass && fragment.getId() == getId()) {
                target = fragment;
            }
        }
        if (includeTargetFragment) {
            replace(target, (Fragment) toFragment);
        } else {
            popTo(target, false);
            push(target, (Fragment) toFragment);
        }
    }

    public void pop() {
        getParentFragmentManager().popBackStack();
    }

    private void push(Fragment from, Fragment to) {
        getParentFragmentManager().beginTransaction()
                .hide(from)
                .add(from.getId(), to, tagOf(to))
                .addToBackStack(tagOf(to))
                .commitAllowingStateLoss();
    }

    /** Pops the target and everything above it, then starts the fragment over the one below; a root is replaced. */
    private void replace(Fragment target, Fragment to) {
        FragmentManager manager = getParentFragmentManager();
        Fragment below = null;
        for (Fragment fragment : manager.getFragments()) {
            if (fragment == target) {
                break;
            }
            if (fragment.getId() == target.getId()) {
                below = fragment;
            }
        }
        boolean stacked = isInBackStack(target);
        popTo(target, true);
        if (stacked && below != null) {
            push(below, to);
        } else {
            manager.beginTransaction()
                    .remove(target)
                    .add(target.getId(), to, tagOf(to))
                    .commitAllowingStateLoss();
        }
    }

    /** Pops the entries above the target, and the target's own entry when inclusive; a root is never popped. */
    private void popTo(Fragment target, boolean inclusive) {
        FragmentManager manager = getParentFragmentManager();
        if (isInBackStack(target)) {
            manager.popBackStack(tagOf(target), inclusive ? FragmentManager.POP_BACK_STACK_INCLUSIVE : 0);
        } else if (manager.getBackStackEntryCount() > 0) {
            manager.popBackStack(manager.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    private boolean isInBackStack(Fragment fragment) {
        FragmentManager manager = getParentFragmentManager();
        for (int i = 0; i < manager.getBackStackEntryCount(); i++) {
            if (tagOf(fragment).equals(manager.getBackStackEntryAt(i).getName())) {
                return true;
            }
        }
        return false;
    }
}
