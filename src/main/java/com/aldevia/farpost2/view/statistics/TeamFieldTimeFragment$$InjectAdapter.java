/*
 * Lets Dagger supply TeamFieldTimeFragment instances and fill their injected fields. attach has to
 * run before get or injectMembers, because it looks up the bindings for the cursor loader factory,
 * the statistics calculator and the members of AbstractInjectableFragment. getDependencies reports
 * those same three bindings so the graph can link and check them. get builds a fragment and then
 * injects it.
 */
package com.aldevia.farpost2.view.statistics;

import com.aldevia.farpost2.data.SQLiteCursorLoaderFactory;
import com.aldevia.farpost2.view.AbstractInjectableFragment;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding representing a type that can be injected.
 */
public final class TeamFieldTimeFragment$$InjectAdapter extends Binding<TeamFieldTimeFragment>
      implements Provider<TeamFieldTimeFragment>,
    MembersInjector<TeamFieldTimeFragment> {
  private Binding<SQLiteCursorLoaderFactory> cursorLoaderFactory;
  private Binding<StatisticsCalculator> statisticsCalculator;
  private Binding<AbstractInjectableFragment> supertype;

  public TeamFieldTimeFragment$$InjectAdapter() {
    // The first key names the provider binding and the second names the members binding. false
    // marks the binding as not a singleton, so each get builds a new fragment.
    super("com.aldevia.farpost2.view.statistics.TeamFieldTimeFragment",
          "members/com.aldevia.farpost2.view.statistics.TeamFieldTimeFragment",
          false,
          TeamFieldTimeFragment.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  public void attach(Linker linker) {
    cursorLoaderFactory = (Binding<SQLiteCursorLoaderFactory>) 
        linker.requestBinding(
        "com.aldevia.farpost2.data.SQLiteCursorLoaderFactory",
        TeamFieldTimeFragment.class);
    statisticsCalculator = (Binding<StatisticsCalculator>) 
        linker.requestBinding(
        "com.aldevia.farpost2.view.statistics.StatisticsCalculator",
        TeamFieldTimeFragment.class);
    // The "members/" key injects only the superclass's own fields, without constructing anything.
    supertype = (Binding<AbstractInjectableFragment>)
        linker.requestBinding("members/com.aldevia.farpost2.view.AbstractInjectableFragment",
        TeamFieldTimeFragment.class, false, true);
  }

  /**
   * Used internally to get dependencies at run time.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(cursorLoaderFactory);
    injectMembersBindings.add(statisticsCalculator);
    injectMembersBindings.add(supertype);
  }

  @Override
  public TeamFieldTimeFragment get() {
    // The no-argument constructor is used, and the fields are filled afterwards by injectMembers.
    TeamFieldTimeFragment result = new TeamFieldTimeFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(TeamFieldTimeFragment object) {
    // The fragment's own fields are set before the superclass members are injected.
    object.cursorLoaderFactory = cursorLoaderFactory.get();
    object.statisticsCalculator = statisticsCalculator.get();
    supertype.injectMembers(object);
  }

}
