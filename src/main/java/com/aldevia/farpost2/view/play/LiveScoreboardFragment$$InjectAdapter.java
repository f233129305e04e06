/*
 * Dagger binding that builds LiveScoreboardFragment instances and fills their injected fields.
 * attach must run first, because it resolves the two dependency bindings that get and
 * injectMembers later read. get constructs the fragment with its no-argument constructor and then
 * hands it to injectMembers. injectMembers sets the fragment's own field and then delegates to the
 * superclass binding.
 */
package com.aldevia.farpost2.view.play;

import com.aldevia.farpost2.data.SharedPreferencesLoaderFactory;
import com.aldevia.farpost2.view.AbstractInjectableFragment;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger adapter to inject dependencies into the {@link LiveScoreboardFragment} fragment instances.
 */
public final class LiveScoreboardFragment$$InjectAdapter
      extends Binding<LiveScoreboardFragment>
      implements Provider<LiveScoreboardFragment>, MembersInjector<LiveScoreboardFragment> {
  private Binding<SharedPreferencesLoaderFactory> preferencesLoaderFactory;
  private Binding<AbstractInjectableFragment> supertype;

  public LiveScoreboardFragment$$InjectAdapter() {
    // The first key is used to provide whole instances and the "members/" key to inject fields
    // only; false marks the binding as not a singleton, so each get call builds a new fragment.
    super("com.aldevia.farpost2.view.play.LiveScoreboardFragment", "members/com.aldevia.farpost2.view.play.LiveScoreboardFragment", false, LiveScoreboardFragment.class);
  }

  @Override 
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    preferencesLoaderFactory = (Binding<SharedPreferencesLoaderFactory>)linker.requestBinding("com.aldevia.farpost2.data.SharedPreferencesLoaderFactory", LiveScoreboardFragment.class);
    // The "members/" key asks only for field injection of AbstractInjectableFragment, so the
    // superclass fields get filled on this same object without a second instance being
    // constructed.
    supertype = (Binding<AbstractInjectableFragment>)linker.requestBinding("members/com.aldevia.farpost2.view.AbstractInjectableFragment", LiveScoreboardFragment.class, false, true);
  }

  @Override 
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both bindings are needed only for field injection, so neither goes into getBindings; the
    // no-argument constructor has no dependencies of its own.
    injectMembersBindings.add(preferencesLoaderFactory);
    injectMembersBindings.add(supertype);
  }

  @Override 
  public LiveScoreboardFragment get() {
    LiveScoreboardFragment result = new LiveScoreboardFragment();
    injectMembers(result);
    return result;
  }

  @Override 
  public void injectMembers(LiveScoreboardFragment object) {
    // The subclass field is set before the superclass members are injected; each call fetches a
    // fresh value from the factory binding.
    object.preferencesLoaderFactory = preferencesLoaderFactory.get();
    supertype.injectMembers(object);
  }

}
