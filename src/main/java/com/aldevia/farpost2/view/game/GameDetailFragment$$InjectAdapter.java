/*
 * Lets the dependency-injection graph create and fill GameDetailFragment instances. attach looks
 * up bindings for the preferences loader factory and for the superclass's members. get builds a
 * fragment with its no-argument constructor, and injectMembers sets the injected field and then
 * delegates to the superclass binding. attach must run before get or injectMembers, because both
 * read the bindings it stores.
 */
package com.aldevia.farpost2.view.game;

import com.aldevia.farpost2.data.SharedPreferencesLoaderFactory;
import com.aldevia.farpost2.view.AbstractInjectableFragment;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class GameDetailFragment$$InjectAdapter extends Binding<GameDetailFragment> implements Provider<GameDetailFragment>, MembersInjector<GameDetailFragment> {
  private Binding<SharedPreferencesLoaderFactory> preferencesLoaderFactory;
  private Binding<AbstractInjectableFragment> supertype;

  public GameDetailFragment$$InjectAdapter() {
    // Registers the fragment under both its provider key and its members key. The false flag marks
    // the binding as not a singleton, so each call to get returns a new fragment.
    super("com.aldevia.farpost2.view.game.GameDetailFragment", "members/com.aldevia.farpost2.view.game.GameDetailFragment", false, GameDetailFragment.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    preferencesLoaderFactory = (Binding<SharedPreferencesLoaderFactory>) linker.requestBinding("com.aldevia.farpost2.data.SharedPreferencesLoaderFactory", GameDetailFragment.class);
    supertype = (Binding<AbstractInjectableFragment>) linker.requestBinding("members/com.aldevia.farpost2.view.AbstractInjectableFragment", GameDetailFragment.class, false, true);
  }

  /**
   * Used internally to collect dependencies of bindings/providers.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both bindings are reported only as member-injection dependencies, because get uses a plain
    // no-argument constructor with no parameters to resolve.
    injectMembersBindings.add(preferencesLoaderFactory);
    injectMembersBindings.add(supertype);
  }

  @Override public GameDetailFragment get() {
    GameDetailFragment result = new GameDetailFragment();
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(GameDetailFragment object) {
    object.preferencesLoaderFactory = preferencesLoaderFactory.get();
    supertype.injectMembers(object);
  }

}
