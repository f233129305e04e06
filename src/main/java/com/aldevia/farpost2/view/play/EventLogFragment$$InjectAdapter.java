/*
 * Dagger binding that builds EventLogFragment and fills its @Inject fields. attach must run first,
 * because every later call reads the fields it sets. It looks up the bindings for the preferences
 * loader factory, the connection tester and the game alerter, plus the members binding of
 * AbstractInjectableListFragment. get creates a fresh fragment and passes it to injectMembers,
 * which assigns the three fields and then lets the supertype binding inject the inherited members.
 */
package com.aldevia.farpost2.view.play;

import com.aldevia.farpost2.data.SharedPreferencesLoaderFactory;
import com.aldevia.farpost2.remote.ConnectionTester;
import com.aldevia.farpost2.view.AbstractInjectableListFragment;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding which provides and injects the members of {@link EventLogFragment}.
 */
public final class EventLogFragment$$InjectAdapter extends Binding<EventLogFragment> implements Provider<EventLogFragment>, MembersInjector<EventLogFragment> {
  private Binding<SharedPreferencesLoaderFactory> preferencesLoaderFactory;
  private Binding<ConnectionTester> connectionTester;
  private Binding<GameAlerter> gameAlerter;
  private Binding<AbstractInjectableListFragment> supertype;

  public EventLogFragment$$InjectAdapter() {
    // The first key names the provided type and the second its members; false marks it as not a
    // singleton, so each get() returns a new fragment.
    super("com.aldevia.farpost2.view.play.EventLogFragment", "members/com.aldevia.farpost2.view.play.EventLogFragment", false, EventLogFragment.class);
  }

  /**
   * Request the bindings of the injected members from the Dagger application graph.
   */
  @Override
  public void attach(Linker linker) {
    preferencesLoaderFactory = (Binding<SharedPreferencesLoaderFactory>) linker.requestBinding("com.aldevia.farpost2.data.SharedPreferencesLoaderFactory", EventLogFragment.class);
    connectionTester = (Binding<ConnectionTester>) linker.requestBinding("com.aldevia.farpost2.remote.ConnectionTester", EventLogFragment.class);
    gameAlerter = (Binding<GameAlerter>) linker.requestBinding("com.aldevia.farpost2.view.play.GameAlerter", EventLogFragment.class);
    // Requested under its members key, so this binding injects fields into an existing object
    // rather than providing one.
    supertype = (Binding<AbstractInjectableListFragment>) linker.requestBinding("members/com.aldevia.farpost2.view.AbstractInjectableListFragment", EventLogFragment.class, false, true);
  }

  /**
   * Populate only dependencies(@Inject members)
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All four are reported as members-injection dependencies; getBindings gets nothing because
    // the constructor takes no arguments.
    injectMembersBindings.add(preferencesLoaderFactory);
    injectMembersBindings.add(connectionTester);
    injectMembersBindings.add(gameAlerter);
    injectMembersBindings.add(supertype);
  }

  /**
   * Create and inject newly instantiated object
   */
  @Override
  public EventLogFragment get() {
    EventLogFragment result = new EventLogFragment();
    injectMembers(result);
    return result;
  }

  /**
   * Inject dependencies into existing object in arguments.
   */
  @Override
  public void injectMembers(EventLogFragment object) {
    object.preferencesLoaderFactory = preferencesLoaderFactory.get();
    object.connectionTester = connectionTester.get();
    object.gameAlerter = gameAlerter.get();
    // Runs after the subclass fields are assigned; fields declared in the parent class are left to
    // the parent's own binding.
    supertype.injectMembers(object);
  }
}
