/*
 * Creates and field-injects SportCustomActionsActivity instances for the Dagger object graph.
 * attach must run first: it looks up the binding for the SQLiteCursorLoaderFactory key and the
 * members binding of AbstractInjectableFragmentActivity, and until then both fields are null. get
 * builds the activity with its no-argument constructor and then calls injectMembers. injectMembers
 * assigns the activity's own field and then hands the same object to the parent-class binding.
 */
package com.aldevia.farpost2.view.actions;

import com.aldevia.farpost2.data.SQLiteCursorLoaderFactory;
import com.aldevia.farpost2.view.AbstractInjectableFragmentActivity;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@link Binding} for {@link SportCustomActionsActivity}.
 */
public final class SportCustomActionsActivity$$InjectAdapter extends Binding<SportCustomActionsActivity> implements Provider<SportCustomActionsActivity>, MembersInjector<SportCustomActionsActivity> {
  private Binding<SQLiteCursorLoaderFactory> cursorLoaderFactory;
  private Binding<AbstractInjectableFragmentActivity> supertype;

  public SportCustomActionsActivity$$InjectAdapter() {
    // The first key provides whole instances and the "members/" key covers field injection only;
    // false marks the binding as not a singleton, so each get call builds a new activity.
    super("com.aldevia.farpost2.view.actions.SportCustomActionsActivity", "members/com.aldevia.farpost2.view.actions.SportCustomActionsActivity", false, SportCustomActionsActivity.class);
  }

  @Override
  public void attach(Linker linker) {
    cursorLoaderFactory = (Binding<SQLiteCursorLoaderFactory>) linker.requestBinding("com.aldevia.farpost2.data.SQLiteCursorLoaderFactory", SportCustomActionsActivity.class);
    supertype = (Binding<AbstractInjectableFragmentActivity>) linker.requestBinding("members/com.aldevia.farpost2.view.AbstractInjectableFragmentActivity", SportCustomActionsActivity.class, false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both bindings go into the members set and none into the first set, because the constructor
    // takes no parameters and every dependency is a field.
    injectMembersBindings.add(cursorLoaderFactory);
    injectMembersBindings.add(supertype);
  }

  @Override
  public SportCustomActionsActivity get() {
    SportCustomActionsActivity result = new SportCustomActionsActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(SportCustomActionsActivity object) {
    object.cursorLoaderFactory = cursorLoaderFactory.get();
    // The activity's own field is set first and the fields inherited from
    // AbstractInjectableFragmentActivity are set after it, on the same object.
    supertype.injectMembers(object);
  }
}
