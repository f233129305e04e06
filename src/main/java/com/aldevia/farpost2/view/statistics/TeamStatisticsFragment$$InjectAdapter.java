/*
 * Builds and injects TeamStatisticsFragment instances for Dagger. attach looks up bindings by key
 * for the SQLiteCursorLoaderFactory, the StatisticsCalculator and the members of
 * AbstractInjectableFragment, and getDependencies reports all three as member-injection
 * dependencies. get creates a fragment with its no-argument constructor and passes it to
 * injectMembers. injectMembers assigns the two fields directly and then lets the supertype binding
 * inject the inherited members.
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
 * A Dagger binding adapter.
 */
public final class TeamStatisticsFragment$$InjectAdapter extends Binding<TeamStatisticsFragment>
        implements Provider<TeamStatisticsFragment>, MembersInjector<TeamStatisticsFragment> {
    private Binding<SQLiteCursorLoaderFactory> cursorLoaderFactory;
    private Binding<StatisticsCalculator> statisticsCalculator;
    private Binding<AbstractInjectableFragment> supertype;

    public TeamStatisticsFragment$$InjectAdapter() {
        // Registers the provide key and the members key. The false argument marks the binding as
        // not a singleton, so each get returns a new fragment.
        super("com.aldevia.farpost2.view.statistics.TeamStatisticsFragment", "members/com.aldevia.farpost2.view.statistics.TeamStatisticsFragment", false, TeamStatisticsFragment.class);
    }

    @Override
    public void attach(Linker linker) {
        // These bindings stay null until attach runs, so get and injectMembers depend on attach
        // having been called first.
        cursorLoaderFactory = (Binding<SQLiteCursorLoaderFactory>) linker.requestBinding("com.aldevia.farpost2.data.SQLiteCursorLoaderFactory", TeamStatisticsFragment.class);
        statisticsCalculator = (Binding<StatisticsCalculator>) linker.requestBinding("com.aldevia.farpost2.view.statistics.StatisticsCalculator", TeamStatisticsFragment.class);
        supertype = (Binding<AbstractInjectableFragment>) linker.requestBinding("members/com.aldevia.farpost2.view.AbstractInjectableFragment", TeamStatisticsFragment.class, false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(cursorLoaderFactory);
        injectMembersBindings.add(statisticsCalculator);
        injectMembersBindings.add(supertype);
    }

    @Override
    public TeamStatisticsFragment get() {
        TeamStatisticsFragment result = new TeamStatisticsFragment();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(TeamStatisticsFragment object) {
        // Because the fields are assigned directly, they cannot be private in
        // TeamStatisticsFragment.
        object.cursorLoaderFactory = cursorLoaderFactory.get();
        object.statisticsCalculator = statisticsCalculator.get();
        supertype.injectMembers(object);
    }
}
