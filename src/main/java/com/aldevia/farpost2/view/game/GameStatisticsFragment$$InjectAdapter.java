/*
 * Tells Dagger's object graph how to build a GameStatisticsFragment and fill its injected fields.
 * The linker calls attach first to resolve each binding by key; get then creates the fragment
 * through its no-argument constructor, and injectMembers sets this class's two fields before
 * passing the object to the superclass binding. attach must therefore run before get or
 * injectMembers, or the binding fields are still null.
 */
package com.aldevia.farpost2.view.game;

import com.aldevia.farpost2.data.SharedPreferencesLoaderFactory;
import com.aldevia.farpost2.view.AbstractInjectableFragment;
import com.aldevia.farpost2.view.statistics.StatisticsCalculator;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class GameStatisticsFragment$$InjectAdapter extends Binding<GameStatisticsFragment> implements Provider<GameStatisticsFragment>, MembersInjector<GameStatisticsFragment> {
  private Binding<SharedPreferencesLoaderFactory> preferencesLoaderFactory;
  private Binding<StatisticsCalculator> statisticsCalculator;
  private Binding<AbstractInjectableFragment> supertype;

  public GameStatisticsFragment$$InjectAdapter() {
    // Passes the key for providing the type, the key for injecting its members, false so no single
    // shared instance is kept, and the class that needs the binding.
    super("com.aldevia.farpost2.view.game.GameStatisticsFragment", "members/com.aldevia.farpost2.view.game.GameStatisticsFragment", false, GameStatisticsFragment.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    preferencesLoaderFactory = (Binding<SharedPreferencesLoaderFactory>) linker.requestBinding("com.aldevia.farpost2.data.SharedPreferencesLoaderFactory", GameStatisticsFragment.class);
    statisticsCalculator = (Binding<StatisticsCalculator>) linker.requestBinding("com.aldevia.farpost2.view.statistics.StatisticsCalculator", GameStatisticsFragment.class);
    // Requested by its members key, so this binding only fills the superclass's fields and never
    // builds one.
    supertype = (Binding<AbstractInjectableFragment>) linker.requestBinding("members/com.aldevia.farpost2.view.AbstractInjectableFragment", GameStatisticsFragment.class, false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All three count as member-injection dependencies; the first set stays empty because
    // construction needs no arguments.
    injectMembersBindings.add(preferencesLoaderFactory);
    injectMembersBindings.add(statisticsCalculator);
    injectMembersBindings.add(supertype);
  }

  @Override
  public GameStatisticsFragment get() {
    GameStatisticsFragment result = new GameStatisticsFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(GameStatisticsFragment object) {
    object.preferencesLoaderFactory = preferencesLoaderFactory.get();
    object.statisticsCalculator = statisticsCalculator.get();
    // Runs after this class's own fields are set.
    supertype.injectMembers(object);
  }

}
