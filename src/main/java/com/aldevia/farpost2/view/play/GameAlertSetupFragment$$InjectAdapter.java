/*
 * Dagger binding that both builds and member-injects GameAlertSetupFragment. attach asks the
 * linker for the FilterQueryProviderFactory binding and for the members-only binding of
 * AbstractInjectableDialogFragment, and getDependencies reports both. Injection fills the
 * fragment's own field and then hands the inherited fields to the supertype binding. attach must
 * run before get or injectMembers, because both binding fields stay null until then.
 */
package com.aldevia.farpost2.view.play;

import com.aldevia.farpost2.data.FilterQueryProviderFactory;
import com.aldevia.farpost2.view.AbstractInjectableDialogFragment;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Typesafe Dagger binding to the GameAlertSetupFragment class.
 */
public final class GameAlertSetupFragment$$InjectAdapter extends Binding<GameAlertSetupFragment> implements Provider<GameAlertSetupFragment>, MembersInjector<GameAlertSetupFragment> {
    private Binding<FilterQueryProviderFactory> filterQueryProviderFactory;
    private Binding<AbstractInjectableDialogFragment> supertype;

    public GameAlertSetupFragment$$InjectAdapter() {
        // The two keys are the provide key and the "members/" key. The false marks it as not a
        // singleton, so each get builds a new fragment.
        super("com.aldevia.farpost2.view.play.GameAlertSetupFragment", "members/com.aldevia.farpost2.view.play.GameAlertSetupFragment", false, GameAlertSetupFragment.class);
    }

    @Override
    public void attach(Linker linker) {
        filterQueryProviderFactory = (Binding<FilterQueryProviderFactory>) linker.requestBinding("com.aldevia.farpost2.data.FilterQueryProviderFactory", GameAlertSetupFragment.class);
        // The "members/" key asks only for field injection of the parent class, not for building
        // one.
        supertype = (Binding<AbstractInjectableDialogFragment>) linker.requestBinding("members/com.aldevia.farpost2.view.AbstractInjectableDialogFragment", GameAlertSetupFragment.class, false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(filterQueryProviderFactory);
        injectMembersBindings.add(supertype);
    }

    @Override
    public GameAlertSetupFragment get() {
        GameAlertSetupFragment result = new GameAlertSetupFragment();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(GameAlertSetupFragment object) {
        // The own field is set first, then the fields inherited from
        // AbstractInjectableDialogFragment.
        object.filterQueryProviderFactory = filterQueryProviderFactory.get();
        supertype.injectMembers(object);
    }

}
