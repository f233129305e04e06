/*
 * Supplies and injects GameListFragment for the Dagger object graph. attach resolves the
 * SQLiteCursorLoaderFactory binding and the members binding of the superclass. injectMembers then
 * sets the factory field and lets the superclass binding fill inherited fields, and get builds a
 * new fragment through that same path. attach must run before get or injectMembers, since both
 * read the bindings it stores.
 */
package com.aldevia.farpost2.view.game;

import com.aldevia.farpost2.data.SQLiteCursorLoaderFactory;
import com.aldevia.farpost2.view.AbstractInjectableSelectableListFragment;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding to inject fields and methods annotated with @Inject for {@link com.aldevia.farpost2.view.game.GameListFragment}.
 */
public final class GameListFragment$$InjectAdapter extends Binding<GameListFragment> implements Provider<GameListFragment>, MembersInjector<GameListFragment> {
  private Binding<SQLiteCursorLoaderFactory> cursorLoaderFactory;
  private Binding<AbstractInjectableSelectableListFragment> supertype;

  public GameListFragment$$InjectAdapter() {
    // The arguments are the provide key, the members key, a flag marking it as not a singleton,
    // and the class that requires it.
    super("com.aldevia.farpost2.view.game.GameListFragment", "members/com.aldevia.farpost2.view.game.GameListFragment", false, com.aldevia.farpost2.view.game.GameListFragment.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    cursorLoaderFactory = (Binding<SQLiteCursorLoaderFactory>) linker.requestBinding("com.aldevia.farpost2.data.SQLiteCursorLoaderFactory", com.aldevia.farpost2.view.game.GameListFragment.class);
    // The final flags mark the superclass binding as not required to have injections and as a
    // library binding.
    supertype = (Binding<AbstractInjectableSelectableListFragment>) linker.requestBinding("members/com.aldevia.farpost2.view.AbstractInjectableSelectableListFragment", com.aldevia.farpost2.view.game.GameListFragment.class, false, true);
  }

  /**
   * Used internally obtain dependency information, such as for cyclical
   * graph detection.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both go only into the members set because the fragment is built with its no-argument
    // constructor, so only field injection needs them.
    injectMembersBindings.add(cursorLoaderFactory);
    injectMembersBindings.add(supertype);
  }

  @Override
  public com.aldevia.farpost2.view.game.GameListFragment get() {
    com.aldevia.farpost2.view.game.GameListFragment result = new com.aldevia.farpost2.view.game.GameListFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(com.aldevia.farpost2.view.game.GameListFragment object) {
    object.cursorLoaderFactory = cursorLoaderFactory.get();
    supertype.injectMembers(object);
  }
}
