/*
 * Dagger binding for GameEditorFragment that builds the fragment and fills its injected fields.
 * The linker calls attach first to resolve the two factory bindings and the members-only binding
 * of AbstractEditorFragment. Both get and injectMembers read those resolved bindings, so they work
 * only after attach has run. get creates a new fragment through the no-argument constructor and
 * then runs the same injection as injectMembers.
 */
package com.aldevia.farpost2.view.game;

import com.aldevia.farpost2.data.FilterQueryProviderFactory;
import com.aldevia.farpost2.data.SharedPreferencesLoaderFactory;
import com.aldevia.farpost2.view.AbstractEditorFragment;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A per-class Dagger Adapter.
 */
public final class GameEditorFragment$$InjectAdapter extends Binding<GameEditorFragment>
        implements Provider<GameEditorFragment>, MembersInjector<GameEditorFragment> {
    private Binding<SharedPreferencesLoaderFactory> preferencesLoaderFactory;
    private Binding<FilterQueryProviderFactory> filterQueryProviderFactory;
    private Binding<AbstractEditorFragment> supertype;

    public GameEditorFragment$$InjectAdapter() {
        // The arguments are the provider key, the members key, false for not a singleton, and the
        // class that needs the binding. Because it is not a singleton, each get call returns a
        // fresh fragment.
        super("com.aldevia.farpost2.view.game.GameEditorFragment", "members/com.aldevia.farpost2.view.game.GameEditorFragment", false, GameEditorFragment.class);
    }

    @Override
    public void attach(Linker linker) {
        preferencesLoaderFactory = (Binding<SharedPreferencesLoaderFactory>) linker.requestBinding("com.aldevia.farpost2.data.SharedPreferencesLoaderFactory", GameEditorFragment.class);
        filterQueryProviderFactory = (Binding<FilterQueryProviderFactory>) linker.requestBinding("com.aldevia.farpost2.data.FilterQueryProviderFactory", GameEditorFragment.class);
        // The "members/" key asks only for the superclass's field injection, not for a way to
        // construct an AbstractEditorFragment.
        supertype = (Binding<AbstractEditorFragment>) linker.requestBinding("members/com.aldevia.farpost2.view.AbstractEditorFragment", GameEditorFragment.class, false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // All three bindings go into the members set and none into the get set, because
        // construction itself needs no dependencies.
        injectMembersBindings.add(preferencesLoaderFactory);
        injectMembersBindings.add(filterQueryProviderFactory);
        injectMembersBindings.add(supertype);
    }

    @Override
    public GameEditorFragment get() {
        GameEditorFragment result = new GameEditorFragment();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(GameEditorFragment object) {
        object.preferencesLoaderFactory = preferencesLoaderFactory.get();
        object.filterQueryProviderFactory = filterQueryProviderFactory.get();
        // The superclass fields are injected after this class's own two fields, through the
        // binding resolved in attach.
        supertype.injectMembers(object);
    }

}
