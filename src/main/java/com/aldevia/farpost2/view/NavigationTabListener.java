/*
 * Lazily creates one fragment per action bar tab and swaps it in and out of the activity's content
 * area as tabs change. On the first selection the fragment is built by reflection from the stored
 * class, given the stored arguments and placed into android.R.id.content under the tag. Later
 * selections reattach that same instance, and unselection detaches it, so its state survives tab
 * switches. The cached fragment field is the only mutable state, and all three callbacks share it.
 */
package com.aldevia.farpost2.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;
import com.aldevia.farpost2.context.Logger;

public class NavigationTabListener<T extends Fragment> implements ActionBar.TabListener {
    private static final String LOG_TAG = NavigationTabListener.class.getSimpleName();
    
    /**
     * Tag under which the fragment is placed by the replace call on first selection.
     */
    private final String tag; 
    private final Class<T> fragmentClass;
    private final Bundle fragmentArguments;
    /**
     * Null until the tab is first selected; after that it holds the single instance that attach
     * and detach reuse.
     */
    private Fragment fragment; 

    public NavigationTabListener(String tag, Class<T> fragmentClass, Bundle fragmentArguments) { 
        this.tag = tag; 
        this.fragmentClass = fragmentClass; 
        this.fragmentArguments = fragmentArguments;
    } 
    
    public String getTag() {
        return tag;
    }

    public Class<T> getFragmentClass() {
        return fragmentClass;
    }

    public Bundle getFragmentArguments() {
        return fragmentArguments;
    }

    @Override 
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        Logger.verbose(LOG_TAG, "Selected tab " + tab.getText() + " with fragment " + fragment);
        // First selection: build and configure the fragment. Replace, rather than add, removes
        // whatever fragments already sit in the content container.
        if (fragment == null) { 
            fragment = createFragment();
            fragment.setArguments(fragmentArguments);
            ft.replace(android.R.id.content, fragment, tag);
        } 
        else { 
            // Later selections reattach the instance that onTabUnselected detached, so it is not
            // recreated.
            ft.attach(fragment); 
        } 
    } 

    /**
     * Needs a public class with a public no-argument constructor. Both reflective failures are
     * wrapped in the unchecked nested exception, so onTabSelected need not declare checked
     * exceptions.
     */
    private Fragment createFragment() {
        try {
            return fragmentClass.newInstance();
        }
        catch (java.lang.InstantiationException e) {
            throw new NavigationTabListener.InstantiationException("Unable to instantiate fragment "+fragmentClass.getCanonicalName() + ": make sure class is public and has an empty constructor that is public", e);
        }
        catch (IllegalAccessException e) {
            throw new NavigationTabListener.InstantiationException("Unable to instantiate fragment "+fragmentClass.getCanonicalName() + ": make sure class is public and has an empty constructor that is public", e);
        }
    }

    @Override 
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) { 
        Logger.verbose(LOG_TAG, "Unselected tab " + tab.getText() + " with fragment " + fragment);
        // Guards against an unselect that arrives before any select has created the fragment.
        if (fragment != null) { 
            ft.detach(fragment); 
        } 
    } 

    @Override 
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
        Logger.verbose(LOG_TAG, "Reselected tab " + tab.getText() + " with fragment " + fragment);
        // User selected the already selected tab. Usually do nothing. 
    }

    /**
     * Unchecked wrapper that shares its simple name with java.lang.InstantiationException, which
     * is why createFragment names the latter in full.
     */
    public static class InstantiationException extends RuntimeException {
        public InstantiationException(String msg, Exception cause) {
            super(msg, cause);
        }
    }
}
